/*
 * Response listener that ignores both success and error, for commands whose outcome needs no
 * handling.
 */
package com.zalralin.cast.remote.screenmirror.activities

import com.castsdk.service.capability.listeners.ResponseListener
import com.castsdk.service.command.ServiceCommandError

internal class EmptyResponseListener : ResponseListener<Any> {
    override fun onError(error: ServiceCommandError?) {
    }

    override fun onSuccess(obj: Any?) {

    }
}
