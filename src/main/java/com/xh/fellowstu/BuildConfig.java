package com.xh.fellowstu;

/**
 * 自动生成
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean TINKER_ENABLE = true;
  public static final String APPLICATION_ID = "com.xh.fellowstu";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "v1.15.19.20250815";
  public static final int VERSION_CODE = 201;

  public static final String BUILD_TIME_MILLIS_FORMATTED = "20250815/17:20:56.479";

}
