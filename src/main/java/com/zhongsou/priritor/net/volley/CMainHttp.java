/*
 * Lazily created HTTP client shared by the app. doRequest runs each request on a cached thread
 * pool. There, post sends the request body to the server URL plus the request's path and parses
 * the reply as a JSON object, and the result or the IOException is stored on the request. The
 * request is then delivered on the main thread, so callbacks can touch views. Uploads also use
 * readAll to read files.
 */
package com.zhongsou.priritor.net.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhongsou.priritor.net.HttpJsonResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CMainHttp {

    /**
     * Base URL that every request path is appended to directly, so it needs its trailing slash.
     */
    public static String sServerUrl = "http://127.0.0.1:8089/";

    private static CMainHttp sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so deliver runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized CMainHttp getInstance() {
        if (sInstance == null) {
            sInstance = new CMainHttp();
        }
        return sInstance;
    }

    public void doRequest(final BaseRequest request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.setResult(new HttpJsonResponse(post(request)), null);
                } catch (final IOException e) {
                    request.setResult(null, new IHttpError() {
                        @Override
                        public String getmErrorMessage() {
                            return e.getMessage();
                        }
                    });
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliver();
                    }
                });
            }
        });
    }

    private JsonObject post(BaseRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(sServerUrl + request.getPath()).openConnection();
        // Enabling output makes the connection send a POST.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(request.getBody());
        out.close();
        // Status codes below 400 count as success; for any other code the error stream is read
        // instead.
        boolean ok = connection.getResponseCode() < 400;
        InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
        JsonObject json = JsonParser.parseString(new String(readAll(in), "UTF-8")).getAsJsonObject();
        if (!ok) {
            // On failure, the JSON "msg" field is thrown as the error message.
            throw new IOException(json.get("msg").getAsString());
        }
        return json;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at end of stream, then closes the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when no network is active or the active one is not connected.
        return info != null && info.isConnected();
    }
}
