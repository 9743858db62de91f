/*
 * Lists the two recording formats the library exposes. Each copies its output format and file
 * suffix from the SDK RecordType of the same name, so each value maps to the SDK type by output
 * format.
 */
package com.nortatec.lib.im.record;

import com.netease.nimlib.sdk.media.record.RecordType;

/**
 * 录音类型
 */
public enum IMRecordType {
    AMR(RecordType.AMR.getOutputFormat(), RecordType.AMR.getFileSuffix()),
    AAC(RecordType.AAC.getOutputFormat(), RecordType.AAC.getFileSuffix());
    private int outputFormat;
    private String suffix;

    private IMRecordType(int outputFormat, String suffix) {
        this.outputFormat = outputFormat;
        this.suffix = suffix;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public String getFileSuffix() {
        return suffix;
    }

    /**
     * Scans the values by output format; an unknown format returns AMR rather than null.
     */
    public static IMRecordType typeOfValue(int outputFormat) {
        IMRecordType[] recordTypes = IMRecordType.values();
        for (IMRecordType recordType : recordTypes) {
            if (recordType.getOutputFormat() == outputFormat) {
                return recordType;
            }
        }
        return AMR;
    }
}
