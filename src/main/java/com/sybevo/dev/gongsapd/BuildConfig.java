package com.sybevo.dev.gongsapd;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.sybevo.dev.gongsapd.commercial";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "commercial";
  public static final int VERSION_CODE = 5246;
  public static final String VERSION_NAME = "1.1.4.0";
  public static final boolean IS_DEVELOP_VERSION = true;
}
