/*
 * Wraps an input stream, counts each byte read and reports progress to an OSSProgressCallback
 * about once per percent and once at the end. Only read() is overridden, so the inherited bulk
 * reads go through it one byte at a time and are counted too.
 */
package com.norteren.dadedynasty.OSS;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {

    private InputStream stream;
    private OSSProgressCallback progressCallback;

    private long totalSize;
    private long currentSize = 0;
    private long step = 1;

    public ProgressInputStream(InputStream inputStream,
                               OSSProgressCallback progressCallback,
                               long totalSize) {
        this.stream = inputStream;
        this.progressCallback = progressCallback;
        this.totalSize = totalSize;
        // For a 1000-byte total, step is 10 and progress fires at 10, 20, …, 1000; totals of 100
        // or less keep step 1 and report every byte.
        if (totalSize > 100) {
            this.step = totalSize / 100;
        }
    }

    @Override
    public int read() throws IOException {
        int b = stream.read();
        if (b == -1) {
            return b;
        }
        currentSize++;
        // The equality check makes sure the last byte is reported; for example, total 1055 gives
        // step 10, and the final report at 1055 comes from this check.
        if (currentSize % step == 0 || currentSize == totalSize) {
            progressCallback.onProgress(null, currentSize, totalSize);
        }
        return b;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
