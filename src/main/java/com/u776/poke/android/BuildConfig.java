package com.u776.poke.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.u776.poke.android.samsung";
  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "23.23.6184";
  public static final int VERSION_CODE = 2323;
}
