/*
 * Runs one OkHttp request through the AsyncTaskCoroutine hooks and reports the outcome to a
 * RequestCallback. onPreExecute shows the progress view and calls onStart. doInBackground pulls
 * the body and headers from the callback, builds a POST or GET, and sends it with a custom TLS
 * spec list and fixed timeouts; a non-empty 200 or 401 body goes to onResponse. The outcome
 * reaches onPostExecute through the fields status, errorMessage and responseCode, not through the
 * return value, which is -1 on every path. onPostExecute hides the progress view and calls
 * onSuccess or onError, but only while the weakly referenced context is still reachable.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import android.content.Context;
import android.view.View;

import com.zalralin.cast.remote.screenmirror.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;

public class HttpRequestTask extends AsyncTaskCoroutine<Object, Object> {
    /**
     * Set on each failure path of doInBackground and handed to onError. It stays empty on success
     * and on the early bad-URL return.
     */
    String errorMessage = "";
    /**
     * Stays -1 unless a network response arrives, so onError receives -1 for an early return or
     * for an exception thrown before the response.
     */
    int responseCode = -1;
    RequestBody requestBody;
    HashMap<String, String> headers;
    /**
     * 1 after onResponse returned normally, 0 on every failure. The early return for a bad URL
     * leaves it at its default of 0, so onError then gets an empty message and code -1.
     */
    private int status;
    private final WeakReference<Context> contextRef;
    private final Context context;
    private final int requestCode;
    private final String url;
    private final View progressView;
    private final RequestCallback listener;
    public HttpRequestTask(Context context, int requestCode, String url, View progressView, RequestCallback listener) {
        this.context = context;
        this.requestCode = requestCode;
        this.url = url;
        this.progressView = progressView;
        this.listener = listener;
        contextRef = new WeakReference<>(context);
        Utils.logDebug("MyAsyncClass", "MyAsyncClass: requestUrl" + url);
    }

    @Override
    public Object doInBackground(Object... objects) {
        // contains("http") accepts http and https URLs, and any other string with that substring
        // anywhere. Anything else returns before a request is built.
        if (url == null || !url.contains("http"))
            return -1;
        if (listener != null)
            requestBody = listener.getParams();
        if (listener != null) {
            headers = listener.getHeaders();
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        // Only request code 11111 uses the listener's body, through post. Every other code takes
        // the get() path and ignores the body.
        if (requestCode == 11111)
            requestBuilder.post(requestBody);
        else
            requestBuilder.get();

        try{
            Utils.logDebug("MyAsyncClass", "doInBackground: requestBody" + requestBuilder.toString());
        }catch (Exception e) {
            e.printStackTrace();
            Utils.logDebug("MyAsyncClass", "doInBackground: catch "+e.getMessage());
        }
        // Header entries with a null value are skipped. The rest are added in the map's iteration
        // order.
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (value != null)
                    requestBuilder.addHeader(key, value);
            }
        }

        Request request = requestBuilder.build();
        List<ConnectionSpec> listSpecs = new ArrayList<>();
        // The first spec offers TLS 1.2 down to 1.0 with six named cipher suites. MODERN_TLS and
        // CLEARTEXT follow it in the list. CLEARTEXT is what lets OkHttp accept plain http URLs at
        // all.
        ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .supportsTlsExtensions(true)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA)
                .build();
        listSpecs.add(cs);
        listSpecs.addAll(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));

        try {

            // Delegates to the platform's default HostnameVerifier, so it accepts exactly what
            // that verifier accepts and adds only a log call.
            OkHttpClient client = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    Utils.logDebug("MyAsyncClass", "verify: "+hostname);
                    return hv.verify(hostname, sslSession);
                }
            })
                    .connectionSpecs(listSpecs).connectTimeout(5L, TimeUnit.SECONDS).readTimeout(3L, TimeUnit.MINUTES)
                    .writeTimeout(3L, TimeUnit.MINUTES).build();


            Response response = client.newCall(request).execute();


            // networkResponse() is null when the response was not fetched over the network. That
            // case, like a missing body, gets the unknown-error message.
            if (response.networkResponse() != null && response.body() != null) {
                responseCode = response.networkResponse().code();
                Utils.logDebug("response_status", String.valueOf(responseCode));
                // A 401 is handled like a 200: its body goes to onResponse, and the task counts as
                // a success.
                if (responseCode == 200 || responseCode == 401) {

                    String responseStr = response.body().string();
                    if (!responseStr.equalsIgnoreCase("")) {

                        Utils.logDebug("response_res", responseStr);
                        if (listener != null) {
                            // onResponse runs inside doInBackground. A JSONException it throws
                            // skips the status = 1 below and lands in the outer catch, so the task
                            // ends with onError.
                            listener.onResponse(responseStr);
                            status = 1;
                            return -1;
                        } else {
                            status = 0;
                            // Only Wi-Fi is checked, so a device on mobile data always gets the
                            // no-internet message. With Wi-Fi up, the server-error text is used.
                            errorMessage = Utils.isWifiConnected(context) ? context.getString(R.string.str_error_internal_server_error) : context.getString(R.string.str_error_no_internet_connection);
                        }
                    } else {
                        status = 0;
                        errorMessage = Utils.isWifiConnected(context) ? context.getString(R.string.str_error_unknown) : context.getString(R.string.str_error_no_internet_connection);
                    }


                }else{
                    status = 0;
                    errorMessage = Utils.isWifiConnected(context) ? context.getString(R.string.str_error_internal_server_error) : context.getString(R.string.str_error_no_internet_connection);

                }
            } else {
                status = 0;
                errorMessage = Utils.isWifiConnected(context) ? context.getString(R.string.str_error_unknown) : context.getString(R.string.str_error_no_internet_connection);
            }


        } catch (Exception e) {
            status = 0;
            e.printStackTrace();
            Utils.logDebug("response_eeeee", String.valueOf(e));
            errorMessage = Utils.isWifiConnected(context) ? context.getString(R.string.str_error_internal_server_error) : context.getString(R.string.str_error_no_internet_connection);
        }


        return -1;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        // If the context has been collected, neither the progress view nor the listener is
        // touched, and the view keeps whatever visibility it had.
        if (contextRef.get() != null) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (listener != null) {
                if (status == 1) {
                    listener.onSuccess();
                } else if (status == 0) {
                    listener.onError(errorMessage, responseCode);
                } else {
                    errorMessage = context.getString(R.string.str_error_unknown);
                    listener.onError(errorMessage, responseCode);
                }
            }

        }
    }

    @Override
    public void onPreExecute() {
        // onStart runs here, before doInBackground asks the same listener for its params and
        // headers.
        super.onPreExecute();
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * getParams, getHeaders and onResponse are called from doInBackground. onStart, onSuccess and
     * onError are called from the pre- and post-execute hooks.
     */
    public static interface RequestCallback {
        void onResponse(String response) throws JSONException;

        RequestBody getParams();

        HashMap<String, String> getHeaders();

        void onStart();

        void onSuccess();

        void onError(String error, int status_code);

    }

}
