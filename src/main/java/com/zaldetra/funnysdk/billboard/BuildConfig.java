package com.zaldetra.funnysdk.billboard;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.zaldetra.funnysdk.billboard";
  public static final String LIBRARY_PACKAGE_NAME = "com.zaldetra.funnysdk.billboard";
  public static final String BUILD_TYPE = "overseasPro";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.11.0";
}
