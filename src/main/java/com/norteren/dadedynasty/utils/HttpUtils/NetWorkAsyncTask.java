package com.norteren.dadedynasty.utils.HttpUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Posts form data to a URL off the main thread: execute(url, data), data being
 * "key=value&key=value" already encoded. The reply text goes to the CallBack on the main thread;
 * when the server cannot be reached or answers with an error, a toast says so and the CallBack is
 * not called.
 */
public class NetWorkAsyncTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "NetWorkAsyncTask";
    /** The backend setting (see NoHttp.BACKEND_PROPERTY): points the app's API hosts at another server. */
    private static final String BACKEND_PROPERTY = "dadedynasty.backend";

    public interface CallBack {
        void sendData(String result);
    }

    private final Context context;
    private final CallBack callBack;

    public NetWorkAsyncTask(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(backendUrl(params[0])).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((params.length > 1 && params[1] != null ? params[1] : "").getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, params[0] + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Log.e(TAG, params[0] + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        callBack.sendData(result);
    }

    /**
     * With the backend setting given, a URL of one of the app's API hosts (a host under the
     * .example domain) gets the scheme, host and port of that setting; path and query stay.
     */
    static String backendUrl(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.trim().isEmpty() || url == null) {
            return url;
        }
        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            if (host == null || !host.toLowerCase(Locale.ROOT).endsWith(".example")) {
                return url;
            }
            URI base = URI.create(backend.trim());
            String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                rest += "?" + uri.getRawQuery();
            }
            return base.getScheme() + "://" + base.getRawAuthority() + (rest.startsWith("/") ? rest : "/" + rest);
        } catch (IllegalArgumentException e) {
            return url;
        }
    }
}
