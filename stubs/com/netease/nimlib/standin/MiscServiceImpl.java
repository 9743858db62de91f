/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): clears the kinds of files asked for from the SDK's storage folder. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;

import java.util.List;

/**
 * Sums what Storage.clear frees in each asked-for type's folder; types without their own folder go
 * to the file folder, and a null list fails.
 */
final class MiscServiceImpl implements MiscService {

    @Override
    public InvocationFuture<Long> clearDirCache(List<DirCacheFileType> fileTypes, long startTime, long endTime) {
        if (fileTypes == null) {
            return Future.failed(Codes.PARAM_ERROR);
        }
        long freed = 0;
        for (DirCacheFileType type : fileTypes) {
            freed += Storage.clear(Storage.dir(folder(type)), startTime, endTime);
        }
        return Future.succeeded(freed);
    }

    private static String folder(DirCacheFileType type) {
        switch (type) {
            case IMAGE:
                return Storage.TYPE_IMAGE;
            case VIDEO:
                return Storage.TYPE_VIDEO;
            case THUMB:
                return Storage.TYPE_THUMB;
            case AUDIO:
                return Storage.TYPE_AUDIO;
            case LOG:
                return Storage.TYPE_LOG;
            default:
                return Storage.TYPE_FILE;
        }
    }
}
