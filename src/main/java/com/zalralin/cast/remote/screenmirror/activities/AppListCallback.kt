/*
 * Receives the launcher's app list and keeps it in the shared AppState.appList, replacing the
 * previous contents; on error it only logs, so the stored list stays as it was.
 */
package com.zalralin.cast.remote.screenmirror.activities

import com.castsdk.core.AppInfo
import com.castsdk.service.capability.Launcher
import com.castsdk.service.command.ServiceCommandError
import com.zalralin.cast.remote.screenmirror.utils.AppState
import com.zalralin.cast.remote.screenmirror.utils.Utils

internal class AppListCallback : Launcher.AppListListener {
    override fun onSuccess(appInfoList: List<AppInfo>) {
        Utils.logDebug(MainActivity.tag, "onSuccess AppList : ${appInfoList.size}")
        // Clearing first leaves only the latest result in the list, with no entries left over from
        // an earlier call.
        if (AppState.appList.isNotEmpty()) {
            AppState.appList.clear()
        }
        AppState.appList.addAll(appInfoList)
    }

    override fun onError(error: ServiceCommandError?) {
        Utils.logDebug(MainActivity.tag, "onError applist: ${error?.message}")
    }

}
