package norlazo.com;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "norlazo.com";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 230;
    public static final String VERSION_NAME = "2.6";
}
