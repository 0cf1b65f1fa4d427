package com.xiaomi.xms.ai.recorder;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.xiaomi.xms.ai.recorder";
  public static final String BUILD_TYPE = "debug";
  public static final String SDK_VERSION = "0.1.7";
}
