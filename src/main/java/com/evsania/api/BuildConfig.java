package com.evsania.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_STARTS = "ANDPSON";
  public static final String LIBRARY_PACKAGE_NAME = "com.evsania.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "peoplesafe";
}
