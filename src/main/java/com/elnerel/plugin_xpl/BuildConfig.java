package com.elnerel.plugin_xpl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mmwy.sayouxi.changwei";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1764727543;
  public static final String VERSION_NAME = "1.2.227";
}
