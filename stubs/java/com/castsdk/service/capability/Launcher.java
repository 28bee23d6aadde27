// Stand-in for the cast SDK the app was built on (not served): the TV's installed apps and their launch.
package com.castsdk.service.capability;

import com.castsdk.core.AppInfo;
import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.sessions.LaunchSession;

import java.util.List;

public interface Launcher {

    interface AppListListener extends ResponseListener<List<AppInfo>> {
    }

    interface AppLaunchListener extends ResponseListener<LaunchSession> {
    }

    void getAppList(AppListListener listener);

    void launchApp(String appId, AppLaunchListener listener);

    void launchNetflix(String contentId, AppLaunchListener listener);

    void launchHulu(String contentId, AppLaunchListener listener);

    void launchDisney(String contentId, AppLaunchListener listener);

    void launchSling(String contentId, AppLaunchListener listener);
}
