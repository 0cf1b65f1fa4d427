package xc.engine;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "xc.engine";
  public static final String BUILD_TYPE = "release";
  public static final boolean HAS_IINK_LIBRARY = false;
}
