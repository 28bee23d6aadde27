/*
 * Given with the back key MainActivity sends when the keyboard row closes, so that command's reply
 * never changes the screen.
 */
package com.zalralin.cast.remote.screenmirror.activities

import com.castsdk.service.capability.listeners.ResponseListener
import com.castsdk.service.command.ServiceCommandError

/**
 * Ignores both outcomes, behaving the same as EmptyResponseListener.
 */
internal class KeyboardCloseResponseListener : ResponseListener<Any> {
    override fun onError(error: ServiceCommandError?) {
    }

    override fun onSuccess(obj: Any?) {

    }

}
