/*
 * Exposes the custom permission strings declared in the app's manifest as constants, each built on
 * the application id, so code can name them without retyping.
 */
package com.norteren.dadedynasty;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.norteren.dadedynasty.permission.C2D_MESSAGE";

    public static final String JPUSH_MESSAGE = "com.norteren.dadedynasty.permission.JPUSH_MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.norteren.dadedynasty.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.norteren.dadedynasty.permission.PROCESS_PUSH_MSG";

    public static final String RECEIVE_MSG = "com.norteren.dadedynasty.permission.RECEIVE_MSG";

    /**
     * Unlike the other constants, this name sits under "andpermission" rather than "permission".
     */
    public static final String bridge = "com.norteren.dadedynasty.andpermission.bridge";
  }
}
