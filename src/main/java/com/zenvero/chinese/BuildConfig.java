package com.zenvero.chinese;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.zenvero.chinese";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.993";

  public static final int VERSION_CODE = 141;
}
