package com.norteren.dadedynasty.OSS;

import com.facebook.react.bridge.ReactApplicationContext;
import com.nortatec.lib.oss.OSSService;
import com.nortatec.lib.oss.OSSUtils;

/**
 * The OSS client of the old RN modules (OSS, ImagePickers): one OssService over the app's cloud
 * storage client (lib/oss).
 */
public class InitOSS {

    public final OssService ossService;

    public InitOSS(ReactApplicationContext reactContext) {
        ossService = new OssService(new OSSService(OSSUtils.initOSS()));
    }
}
