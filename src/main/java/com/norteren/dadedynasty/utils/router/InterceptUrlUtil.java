/*
 * Holds the regular expressions RouterUtil matches whole links against; each picks one host of a
 * custom scheme, and the url form needs a "?url=" query.
 */
package com.norteren.dadedynasty.utils.router;

public class InterceptUrlUtil {

    /**
     * scheme测试地址
     * jadeking://url/?url=http://www.baidu.com
     * jadeking://native/login?path=/login
     */
    static final String RN_PAGE = "^jadeking://rn/.*$";
    static final String H5_PAGE = "^jadeking://h5/.*$";
    static final String NATIVE_PAGE = "^jadeking://native/.*$";
    static final String COMMON_OUTER_SCHEME_LINK = "^jadeking://url/\\?url=.*$";

}
