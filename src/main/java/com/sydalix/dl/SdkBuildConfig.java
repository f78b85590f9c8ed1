/*
 * Build-time constants for this library module: debug flag, package id, build type and a version
 * name string.
 */
package com.sydalix.dl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class SdkBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.sydalix.dl";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2025060610";
}
