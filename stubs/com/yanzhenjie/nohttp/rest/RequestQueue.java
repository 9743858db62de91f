/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): performs queued requests on a small
 * pool of background threads with HttpURLConnection and hands the outcome to the listener on the
 * main thread (onStart, onSucceed for a 2xx reply / onFailed for anything else, onFinish). GET
 * sends the parameters in the query string; POST sends them form-urlencoded, or as
 * multipart/form-data when a file (FileBinary) is among them. The URL goes through
 * NoHttp.rewriteUrl, which points the old API hosts at the backend stand-in.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each added request runs on a fixed pool of daemon threads, and its outcome is posted to the main
 * thread. onStart is posted when the request is added. Once perform returns, the request leaves
 * the pending set and, unless it was canceled or has no listener, gets onSucceed or onFailed and
 * then onFinish. perform passes the URL through NoHttp.rewriteUrl and puts the parameters in the
 * query string for GET, or in a form-urlencoded or multipart body for POST. It decodes the reply
 * with the charset from Content-Type, defaulting to UTF-8. A non-2xx status gives a failed
 * Response that still holds the parsed body, while an exception gives code -1 and a null result.
 * Canceling only suppresses the callbacks; the HTTP call still runs.
 */
public class RequestQueue {

    private static final int TIMEOUT_MS = 10000;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Requests added and not yet reported. */
    private final Set<Request<?>> pending = ConcurrentHashMap.newKeySet();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), r -> {
            Thread t = new Thread(r, "NoHttp-stand-in");
            t.setDaemon(true);
            return t;
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        pending.add(request);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onStart(what);
            }
        });
        executor.execute(() -> {
            Response<T> response = perform(request);
            mainHandler.post(() -> {
                pending.remove(request);
                if (listener == null || request.isCanceled()) {
                    return;
                }
                if (response.isSucceed()) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    /** Cancels the pending requests whose cancel sign is sign; they report nothing. */
    public void cancelBySign(Object sign) {
        for (Request<?> request : pending) {
            if (request.getCancelSign() == sign) {
                request.cancel();
            }
        }
    }

    /** Cancels every pending request; they report nothing. */
    public void cancelAll() {
        for (Request<?> request : pending) {
            request.cancel();
        }
    }

    /** Stops taking requests; those already running still report. */
    public void stop() {
        executor.shutdown();
    }

    static <T> Response<T> perform(Request<T> request) {
        HttpURLConnection connection = null;
        try {
            boolean body = request.getRequestMethod().allowRequestBody();
            boolean multipart = false;
            for (Map.Entry<String, Object> param : request.getParams()) {
                multipart |= param.getValue() instanceof FileBinary;
            }
            String url = NoHttp.rewriteUrl(request.url());
            if (!body && !request.getParams().isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + urlEncoded(request);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.getRequestMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body) {
                byte[] bytes;
                if (multipart) {
                    String boundary = "----NoHttpStandIn" + UUID.randomUUID().toString().replace("-", "");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    bytes = multipartBody(request, boundary);
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    bytes = urlEncoded(request).getBytes(StandardCharsets.UTF_8);
                }
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] reply = in == null ? new byte[0] : readAll(in);
            T result = request.parseResponse(reply, charsetOf(connection.getContentType()));
            if (code < 200 || code >= 300) {
                return new Response<>(request, code, result, new IOException("HTTP " + code));
            }
            return new Response<>(request, code, result, null);
        } catch (Exception e) {
            return new Response<>(request, -1, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String urlEncoded(Request<?> request) throws IOException {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Object> param : request.getParams()) {
            if (param.getValue() instanceof FileBinary) {
                continue;
            }
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return out.toString();
    }

    private static byte[] multipartBody(Request<?> request, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> param : request.getParams()) {
            out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            if (param.getValue() instanceof FileBinary) {
                FileBinary file = (FileBinary) param.getValue();
                out.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"; filename=\""
                        + file.getFileName() + "\"\r\nContent-Type: " + file.getMimeType() + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(file.getFile().toPath()));
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(String.valueOf(param.getValue()).getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase(java.util.Locale.ROOT).startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }
}
