package com.dalvenia.xyy.expressdelivery;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalvenia.xyy.expressdelivery";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5.69";
  public static final int VERSION_CODE = 2;
}
