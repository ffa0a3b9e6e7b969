package cn.edu.pellazo.lcell.chineseculture;


public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.edu.pellazo.lcell.chineseculture";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 18;
    public static final String VERSION_NAME = "1.0.15";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String APP_CLIENT = "YOUR_APP_CLIENT";
    public static final String AUDIO_HOST = "http://api.app.example:80/api";
    public static final String API_BASE_URL = "http://api.app.example:80/api/";
    public static final String TOKEN_BASE_URL = "http://auth.app.example:80/uc/";
    public static final String GOOTS_DOMAIN = "http://platform.example/";
    public static final String VERSION_TYPE = "release";

}
