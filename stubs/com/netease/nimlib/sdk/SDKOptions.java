/* Stand-in for the NetEase NIM IM SDK: SDK settings given to NIMClient.config / init. */
package com.netease.nimlib.sdk;

public class SDKOptions {
    /** Read whenever an SDKOptions given at init leaves a setting empty. */
    public static final SDKOptions DEFAULT = new SDKOptions();

    public String appKey;

    /** Root folder of the SDK's files (attachments, thumbnails, recordings). */
    public String sdkStorageRootPath;
}
