package com.norteren.dadedynasty;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norteren.dadedynasty";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "NortatecRn";
  public static final int VERSION_CODE = 119;
  public static final String VERSION_NAME = "7.4.0";
}
