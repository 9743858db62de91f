/* Stand-in for the NetEase NIM IM SDK: audio recording formats (MediaRecorder output format and file suffix). */
package com.netease.nimlib.sdk.media.record;

import android.media.MediaRecorder;

public enum RecordType {
    AMR(MediaRecorder.OutputFormat.AMR_NB, ".amr"),
    AAC(MediaRecorder.OutputFormat.AAC_ADTS, ".aac");

    private final int outputFormat;
    private final String fileSuffix;

    RecordType(int outputFormat, String fileSuffix) {
        this.outputFormat = outputFormat;
        this.fileSuffix = fileSuffix;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }
}
