package kr.co.alsalin.bsg;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tencent.tmgp.modernship2";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "chineseyyb";
    public static final int VERSION_CODE = 61;
    public static final String VERSION_NAME = "1.0.61";
}
