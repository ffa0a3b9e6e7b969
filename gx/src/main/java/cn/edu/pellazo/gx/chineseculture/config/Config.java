package cn.edu.pellazo.gx.chineseculture.config;

public class Config {
    public static final String BASE_PATH = "http://courses.example/api/";

    public static final String COURSE_TYPE_JDTTJ = "guoxue-jdttj";

    /** BASE_PATH without the trailing slash */
    public static final String BASE_VIDEO_PATH = BASE_PATH.substring(0, BASE_PATH.length() - 1);

    public static final String
            REALM_ACCESS_TOKEN_ID = "access_token";
    public static final String
            REALM_CLIENT_TOKEN_ID = "client_token";

    public static final String
            ACTION_SAVE_PROGRESS_COMPLETE = "action.save.progress.complete";
}
