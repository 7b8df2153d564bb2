package com.dorvafen.xsanguo;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
    @Deprecated
    public final static String APPLICATION_ID = "com.dorvafen.xsanguo";
    public final static String BUILD_TYPE = "debug";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = 1;
    public final static String VERSION_NAME = "1.0";
    public final static String LIBRARY_PACKAGE_NAME = "com.dorvafen.xsanguo";
}
