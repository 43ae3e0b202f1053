package convert.mkv.mp4.mpeg;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "convert.mkv.mp4.mpeg";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1221977;
    public static final String VERSION_NAME = "2022-28-04";
}
