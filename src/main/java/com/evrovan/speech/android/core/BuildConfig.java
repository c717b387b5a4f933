package com.evrovan.speech.android.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.evrovan.speech.android.core";
  @Deprecated
  public static final String APPLICATION_ID = "com.evrovan.speech.android.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean ENABLE_DEBUG = false;
}
