// Stand-in for the cast SDK the app was built on (not served): the app or media a launch started on the TV.
package com.castsdk.service.sessions;

public class LaunchSession {

    private final String appId;

    public LaunchSession(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
