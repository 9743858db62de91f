/* Stand-in for the NetEase NIM IM SDK: events of AudioRecorder, on the main thread. */
package com.netease.nimlib.sdk.media.record;

import java.io.File;

public interface IAudioRecordCallback {
    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    /** audioLength in ms */
    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    /** The recording reached maxTime seconds; end it with completeRecord / handleEndRecord. */
    void onRecordReachedMaxTime(int maxTime);
}
