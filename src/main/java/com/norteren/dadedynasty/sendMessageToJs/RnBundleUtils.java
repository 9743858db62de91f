package com.norteren.dadedynasty.sendMessageToJs;

import android.net.Uri;
import android.text.TextUtils;

import com.norteren.dadedynasty.mvvm.FileConst;

public class RnBundleUtils {

    public static final String DEFAULT_DIR_NORTATEC_BUNDLE = "/nortatec/bundle/";
    public static final String DEFAULT_BUNDLE_NAME = "index.android.bundle";
    public static final String ASSET_URI = "assets://";
    public static final String ASSET_PROTOCOL = "assets";

    public static String getAssetUri(String bundleFilePath) {
        if (TextUtils.isEmpty(bundleFilePath)) {
            bundleFilePath = ASSET_URI + DEFAULT_BUNDLE_NAME;
        }

        Uri uri = Uri.parse(bundleFilePath);
        if (!ASSET_PROTOCOL.equals(uri.getScheme())) {
            uri = Uri.parse(ASSET_URI + bundleFilePath);
        }

        return uri.toString();
    }

    public static String getBundleAbsoluteFilePath(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            bundleName = DEFAULT_BUNDLE_NAME;
        }
        // Plain concatenation, so the unzip directory must end with a separator.
        return FileConst.getResourceUnzipDirectory() + bundleName;
    }

}
