/*
 * OkHttp interceptor that logs each request and its response through L at a chosen level, passing
 * every request on unchanged. Nothing is logged when the level is NONE or L.isDebug() is false.
 * HEADERS adds header lines, and BODY also adds text bodies: the request body is written into a
 * separate buffer, and the response body is read through peekBody so the caller still gets it
 * whole. Each exchange gives two log entries, the second with the elapsed milliseconds; a failed
 * exchange logs the IOException and rethrows it.
 */
package com.nortatec.lib.network.interceptor;

import androidx.annotation.NonNull;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.network.interfaces.HttpInterceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 请求日志，通过 {@link L} 输出（L 关闭时不输出）
 */
public class HttpLoggingInterceptor implements HttpInterceptor {

    private static final String TAG = "HttpLog";

    /**
     * 响应体最多打印的字节数
     */
    private static final long MAX_BODY_BYTES = 64 * 1024L;

    public enum Level {
        /** 不打印 */
        NONE,
        /** 请求行和响应行 */
        BASIC,
        /** 再加上 Header */
        HEADERS,
        /** 再加上文本类型的 Body */
        BODY
    }

    /**
     * Volatile so a level set on one thread applies to calls on other threads; defaults to NONE.
     */
    private volatile Level level = Level.NONE;

    public void setPrintLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Read once into a local so a change mid-call cannot mix levels within one exchange.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE || !L.isDebug()) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        StringBuilder log = new StringBuilder();
        log.append("--> ").append(request.method()).append(' ').append(request.url());
        if (logHeaders) {
            appendHeaders(log, request.headers());
        }
        RequestBody requestBody = request.body();
        if (logBody && requestBody != null) {
            // The whole request body is logged with no size cap; the byte limit applies only to
            // responses.
            if (isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                log.append('\n').append(buffer.readString(charset(requestBody.contentType())));
            } else {
                // contentLength() is -1 when unknown, giving "(binary -1-byte body)".
                log.append("\n(binary ").append(requestBody.contentLength()).append("-byte body)");
            }
        }
        L.d(TAG, log.toString());

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            L.d(TAG, "<-- HTTP FAILED: " + request.url() + " " + e);
            // Rethrown so logging does not change how the call fails.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        log.setLength(0);
        log.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (logHeaders) {
            appendHeaders(log, response.headers());
        }
        ResponseBody responseBody = response.body();
        // peekBody copies at most 64 KiB, so longer bodies appear cut short in the log.
        if (logBody && responseBody != null) {
            if (isText(responseBody.contentType())) {
                // peekBody 复制一份，原始响应体仍可被后续读取
                log.append('\n').append(response.peekBody(MAX_BODY_BYTES).string());
            } else {
                log.append("\n(binary body omitted)");
            }
        }
        L.d(TAG, log.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder log, Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            log.append('\n').append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    /**
     * Example: application/json; charset=utf-8 has subtype json and counts as text; image/png and
     * a missing type are treated as binary.
     */
    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        String subtype = mediaType.subtype().toLowerCase();
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain") || subtype.contains("html");
    }

    private static Charset charset(MediaType mediaType) {
        // Falls back to UTF-8 when there is no content type or it names no charset.
        Charset charset = mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : null;
        return charset != null ? charset : StandardCharsets.UTF_8;
    }
}
