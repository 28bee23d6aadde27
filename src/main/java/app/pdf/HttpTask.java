/*
 * Runs one HTTP request with OkHttp off the main thread and reports the outcome through a
 * RequestCallback. onPreExecute calls onStart first. doInBackground then takes the body and
 * headers from the callback, sends the request, and records a state and message. onPostExecute
 * turns that state into onSuccess or onError on the main thread. The response text reaches
 * onResponse on the background thread, before onSuccess runs.
 */
package app.pdf;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpTask extends AsyncTask<Void, Void, Integer> {
    private final String url;
    RequestBody body;
    HashMap<String, String> headers;
    private final RequestCallback callback;
    /**
     * This is the text passed to onError, filled from string resources when a request fails.
     */
    String message = "";
    /**
     * This stays -1 when no network response arrived, so onError can receive -1.
     */
    int statusCode = -1;
    private final Context context;
    /**
     * Checked in onPostExecute, so no callback runs once this context has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Set to 1 after a non-empty body reached onResponse and to 0 on any failure. The default is
     * also 0.
     */
    private int state;
    private final int requestCode;

    public interface RequestCallback {
        void onStart();

        void onError(String message, int statusCode);

        void onResponse(String responseBody);

        HashMap<String, String> getHeaders();

        RequestBody getBody();

        void onSuccess();
    }

    public HttpTask(Context context, int requestCode, String url, RequestCallback callback) {
        this.context = context;
        this.requestCode = requestCode;
        this.url = url;
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
        DebugLog.log("MyAsyncClass", "MyAsyncClass: requestUrl" + url);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int result = -1;
        // A URL without "http" returns before the callback is consulted. state then stays 0, so
        // onPostExecute reports onError with an empty message and status -1.
        if (url == null || !url.contains("http")) {
            return result;
        }

        // The body and headers are fetched here on the background thread, so the callback builds
        // them fresh for each request.
        if (callback != null) body = callback.getBody();
        if (callback != null) headers = callback.getHeaders();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // request code 11111 is used for the upload request
        if (this.requestCode == 11111) requestBuilder.post(body);
        else requestBuilder.get();
        try {
            DebugLog.log("MyAsyncClass", "doInBackground: requestBody" + requestBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("MyAsyncClass", "doInBackground: catch " + e.getMessage());
        }

        // Header entries with null values are skipped.
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (value != null) requestBuilder.header(key, value);
            }
        }
        Request request = requestBuilder.build();
        // The custom spec is tried first, then OkHttp's MODERN_TLS, then CLEARTEXT, which also
        // lets plain http URLs through.
        List<ConnectionSpec> specs = new ArrayList<>();
        ConnectionSpec modern =
                new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .supportsTlsExtensions(true)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                        .cipherSuites(
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,

                                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA)
                        .build();
        specs.add(modern);
        specs.addAll(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));
        try {
            OkHttpClient client;
            // A new client is built for every request. Connecting fails after 5 seconds, while
            // reads and writes may take up to 3 minutes.
            client = new OkHttpClient.Builder()
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // Delegates to the platform default verifier, so host name checks
                            // match those of HttpsURLConnection.
                            HostnameVerifier hv =
                                    HttpsURLConnection.getDefaultHostnameVerifier();
                            return hv.verify(hostname, session);
                        }
                    })
                    .connectionSpecs(specs)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            Response response = client.newCall(request).execute();
            // networkResponse is null when the reply came only from a cache, and that case is
            // reported as empty.
            if (response.networkResponse() != null && response.body() != null) {
                statusCode = response.networkResponse().code();
                // Both 200 and 401 have their body read and passed on. Any other code becomes
                // errorRes: a 500, for example, sets state 0 and onError receives 500.
                if (statusCode == 200 || statusCode == 401) {
                    String responseBody = response.body().string();
                    if (!responseBody.equalsIgnoreCase("")) {
                        if (callback != null) {
                            callback.onResponse(responseBody);
                            state = 1;
                        } else {
                            state = 0;
                            message = context.getString(StringResources.errorRes);
                        }
                    } else {
                        state = 0;
                        message = context.getString(StringResources.emptyRes);
                    }
                } else {
                    state = 0;
                    message = context.getString(StringResources.errorRes);
                }
            } else {
                state = 0;
                message = context.getString(StringResources.emptyRes);
            }
            response.close();
        } catch (final Exception e) {
            // Exceptions from the call or from callback.onResponse end up here. state 0 then makes
            // onPostExecute report errorRes.
            state = 0;
            e.printStackTrace();
            message = context.getString(StringResources.errorRes);
        }
        // result is never changed from -1; the outcome travels through state and message instead.
        return result;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        Context context = contextRef.get();
        if (context != null) {
            if (callback != null) {
                // doInBackground only ever leaves state at 0 or 1.
                if (state == 1) {
                    callback.onSuccess();
                } else if (state == 0) {
                    callback.onError(message, statusCode);
                } else {
                    message = this.context.getString(StringResources.emptyRes);
                    callback.onError(message, statusCode);
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // This runs on the thread that started the task, before the background work begins.
        if (callback != null) callback.onStart();
    }
}
