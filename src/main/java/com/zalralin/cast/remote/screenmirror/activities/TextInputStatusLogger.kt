/*
 * Text input status listener that writes each successful status update to the debug log under a
 * fixed tag and drops errors without logging them.
 */
package com.zalralin.cast.remote.screenmirror.activities

import com.castsdk.core.TextInputStatusInfo
import com.castsdk.service.capability.TextInputControl
import com.castsdk.service.command.ServiceCommandError
import com.zalralin.cast.remote.screenmirror.utils.Utils

internal class TextInputStatusLogger : TextInputControl.TextInputStatusListener {
    override fun onSuccess(textInputStatusInfo: TextInputStatusInfo?) {
        Utils.logDebug("TAG", "onSuccess: $textInputStatusInfo")
    }

    override fun onError(error: ServiceCommandError?) {
    }
}
