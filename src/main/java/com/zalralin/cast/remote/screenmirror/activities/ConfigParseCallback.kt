/*
 * Copies custom ad values from the reply to a secondary config request into the owning
 * SplashActivity's remoteConfig. Only onResponse does any work. It parses a non-blank body as one
 * JSON object and copies each of the keys banner, intrestial, native and openapp that is present.
 * The other callbacks are empty, and the request sends no body or headers.
 */
package com.zalralin.cast.remote.screenmirror.activities

import okhttp3.RequestBody
import android.util.Log
import com.zalralin.cast.remote.screenmirror.utils.HttpRequestTask
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class ConfigParseCallback(private val activity: SplashActivity) : HttpRequestTask.RequestCallback {
    public override fun onStart() {
    }

    public override fun onError(error: String, errorCode: Int) {
    }

    @Throws(JSONException::class)
    public override fun onResponse(response: String) {
        if (response != null && !response.isBlank() && response.isNotEmpty()) {
            // A body that is not valid JSON, or a listed key holding a non-string value that
            // getString cannot convert, makes this method throw the JSONException it declares.
            val jsonObject = JSONObject(response)
            Log.e("SplashActivity", "parseJson: $jsonObject")
            if (jsonObject.has("banner")) {
                // Each write goes through a safe call, so when the activity's remoteConfig is
                // null, every value is dropped.
                activity.remoteConfig?.bannerCustom = jsonObject.getString("banner")
            }
            if (jsonObject.has("intrestial")) {
                activity.remoteConfig?.interstitialCustom =
                    jsonObject.getString(
                        "intrestial"
                    )
            }
            if (jsonObject.has("native")) {
                activity.remoteConfig?.nativeCustom = jsonObject.getString("native")
            }
            if (jsonObject.has("openapp")) {
                activity.remoteConfig?.openAdCustom = jsonObject.getString("openapp")
            }
        }
    }

    public override fun onSuccess() {
    }

    public override fun getParams(): RequestBody? {
        return null
    }

    public override fun getHeaders(): HashMap<String, String>? {
        return null
    }
}
