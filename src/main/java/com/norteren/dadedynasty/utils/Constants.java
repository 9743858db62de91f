package com.norteren.dadedynasty.utils;

import java.util.ArrayList;

/**
 * Intent keys and process-wide flags of the RN host screens.
 */
public class Constants {

    /** Intent extra: the ExtraAction (Parcelable) that SplashActivity hands to the RN host. */
    public static final String INTENT_EXTRA_ACTION = "INTENT_EXTRA_ACTION";

    /** Intent extra: where a launch came from ("FROM_PUSH", "FROM_AD", ...). */
    public static final String INTENT_FROM = "INTENT_FROM";

    /** Intent extra: the page data of a launch from a notification (opened as ACTION_OPEN_PAGE). */
    public static final String INTENT_EXT = "INTENT_EXT";

    /**
     * true: the RN host loads the bundle from the unpacked resource directory
     * (FileConst.getResourceUnzipDirectory), which hot updates replace; false: from assets.
     */
    public static boolean LOAD_FILE = true;

    /** Whether the IM user is logged in; wake-up pages wait until it is. */
    public static boolean USER_LOGINED = false;

    /** The images the picker returned last (lzy ImageItem list). */
    public static ArrayList images;
}
