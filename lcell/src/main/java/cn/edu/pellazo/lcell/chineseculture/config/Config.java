package cn.edu.pellazo.lcell.chineseculture.config;

public class Config {

    // URL
    public static final String BASE_PATH = server("http://api.courses.example:80/api/");
    public static final String BASE_VIDEO_PATH = BASE_PATH.substring(0,BASE_PATH.length() -1);

    public static final String ACTION_SAVE_PROGRESS_COMPLETE = "action.save.progress.complete";


    public static final String COURSE_TYPE_JDTTJ = "guoxue-jdttj";


    public static final String REALM_ACCESS_TOKEN_ID = "access_token";
    public static final String REALM_CLIENT_TOKEN_ID = "client_token";

    /**
     * The setting that points the servers' hosts at another machine: a run or test sets the system
     * property (for example to http://127.0.0.1:8080); unset, every host stays as the code names it.
     */
    public static final String SERVER_SETTING = "lcell.server";

    /** url with its scheme and host replaced by the {@link #SERVER_SETTING} when that is set. */
    public static String server(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+", server);
    }
}
