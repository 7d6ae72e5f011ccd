package com.zalrobex.weplansdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalrobex.weplansdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "extendedPro";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "0.25.4";
  public static final String API_URL = "https://api.mobilesdk.example/0.3/";
  public static final boolean DEBUG_FEATURES_ENABLED = false;
}
