package com.syredor.pay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syredor.pay";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 48000;
  public static final String VERSION_NAME = "48.0.0";
}
