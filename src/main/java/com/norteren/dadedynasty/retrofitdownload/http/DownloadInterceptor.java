/*
 * Wraps each response body so that reading it reports progress. intercept lets the request go on
 * and then swaps in a ProgressResponseBody; that body passes content type and length straight
 * through and builds its buffered source once, over a ForwardingSource that counts bytes as the
 * consumer pulls them. Progress is therefore reported on the thread that reads the body and at the
 * pace of its reads, not when the response arrives.
 */
package com.norteren.dadedynasty.retrofitdownload.http;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载进度拦截器：把响应体换成一个边读边报告进度的响应体。
 * The listener gets the bytes read so far, the body length (-1 when unknown) and whether the body
 * is read to its end.
 */
public class DownloadInterceptor implements Interceptor {

    private final DownloadProgressListener listener;

    public DownloadInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        // A response without a body is passed on unchanged, since there is nothing to count.
        if (originalResponse.body() == null) {
            return originalResponse;
        }
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), listener))
                .build();
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final DownloadProgressListener progressListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built lazily and cached, so repeated source() calls share one buffer and one running
            // total; a second wrapper would start counting from 0 again.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Running total for this body only; it lives in the wrapper, so each response
                // starts counting from 0.
                long totalBytesRead = 0L;

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns -1 once the body is exhausted, which is reported as done.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (progressListener != null) {
                        // Example: a 1000-byte body read as 600, then 400, then -1 reports (600,
                        // 1000, false), (1000, 1000, false), (1000, 1000, true); done comes only
                        // from the -1 read, not from reaching the length.
                        progressListener.progress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }
}
