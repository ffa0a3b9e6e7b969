/*
 * Shared constants: course type strings, paging defaults, login-tracking and shared-preference key
 * names, a download path pattern, a user info endpoint path and app client values.
 */
package fm.jiecao.jcvideoplayer_lib;

/**
 * 描述：常量类
 */

public class Constants {
    public static final String COURSE_TYPE_ZX = "guoxue-zhuxiu";
    public static final String COURSE_TYPE_FX = "guoxue-fuxiu";
    public static final String COURSE_TYPE_JDTTJ ="guoxue-jdttj";

    public static final int DEFAULT_PAGE=1;
    public static final int DEFAULT_SIZE=400;
    public static final String LOGIN_FAILED_TIMES="login_failed_times";
    public static final String LOGIN_FAILED_LAST_TIME="login_failed_last_time";
    /**
     * Contains one %s, so it must go through String.format with one argument before use.
     */
    public static final String DOWNLOAD_PATH="ko/wk/%s/download";

    public static final String APP_CLIENT="YOUR_APP_CLIENT";
    public static final String APP_SECRET="YOUR_APP_SECRET";

    public static final String USER_URL = "v1/users/actions/get_user_info";

    public static final String SP_USER="user";
    public static final String SP_ACCOUNT="account";
    public static final String SP_PASSWORD="password";
    /**
     * Unlike the other keys, this one and SP_CLIENT_TOKEN are not final, so any code can reassign
     * them at runtime.
     */
    public static String SP_ACCESS_TOKEN="access_token";
    public static String SP_CLIENT_TOKEN = "client_token";
    public static final String SP_IS_LOGIN="isLogin";
    public static final String SP_IS_REMEMBER="login_user_is_remember";
    /**
     * CourseListAdapter reads this key through SPUtil.get, with false as the default, to decide
     * whether a chapter tag may show.
     */
    public static final String SP_ISAUDIO="is_audio";
    public static final String SP_IS_JOIN="isJoin";
    public static final String SP_DEFINITION="definition";//清晰度标识
    public static final String SP_CACHE_ISPLAY="cache_isplay";//是否打开缓存选项
    public static final String SP_CACHE_BREAKPOINT="cache_breakpoint";//是否打开断点续传

    /** demo */
    public static final String TEMP_AUDIO_PATH="http://172.22.114.51:8081/static/sober.mp3";
    public static final String TEMP_AUDIO_PATH_2="http://172.22.114.51:8081/static/ifu.mp3";

}
