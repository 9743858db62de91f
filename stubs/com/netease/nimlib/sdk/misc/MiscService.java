/* Stand-in for the NetEase NIM IM SDK: housekeeping of the SDK's storage folder. */
package com.netease.nimlib.sdk.misc;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

public interface MiscService {
    /**
     * Deletes the files of the given kinds last changed between startTime and endTime (ms; 0 = no bound).
     * The answer is the number of bytes freed.
     */
    InvocationFuture<Long> clearDirCache(List<DirCacheFileType> fileTypes, long startTime, long endTime);
}
