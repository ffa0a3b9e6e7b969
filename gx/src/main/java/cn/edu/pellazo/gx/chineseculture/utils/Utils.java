/*
 * Static helpers whose only state is DOWNLOAD_PATH, built once from the external storage directory
 * when the class loads. They check the network through ConnectivityManager, read values saved
 * through SPUtil (the user, the login flag, the cache clarity), and derive strings for requests
 * and display. getUser feeds getUserId, which feeds getLocalDir, so a chapter's cache path depends
 * on the user saved at login; with no saved user that path segment is empty.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

/**
 * 描述: 常用工具类
 */
public class Utils {

    /**
     * 课程缓存的根目录，其下每个用户一个文件夹，再每门课程一个文件夹
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Guoxue/download/";

    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false, and so does a connected network of any other type, mobile
        // included.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断网络是否联通
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Both isConnected and the CONNECTED state are required; a null system service or no
            // active network gives false.
            return info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    public static boolean isMobileConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // This asks isAvailable, not isConnected, so a mobile network that can connect but is
            // still connecting counts. A null context, no active network or a non-mobile type
            // gives false.
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return activeNetInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 登录时保存的用户（SP 键 user 中的 JSON）；没有时为 null
     */
    public static User getUser(Context mContext) {
        String userJson = (String) SPUtil.get(mContext, "user", "");
        // Gson returns null for the empty default, which is how a missing user becomes null;
        // malformed JSON makes fromJson throw.
        return new Gson().fromJson(userJson, User.class);
    }

    /**
     * 没有用户时为空串。本地记录的 id 与 userId 列都由它拼成，两个重载须给出同一个值。
     */
    public static String getUserId(Context mContext) {
        User user = getUser(mContext);
        return user != null ? user.getId() : "";
    }

    public static String getUserId() {
        return getUserId(MyApp.getAppContext());
    }

    public static boolean isLogin(Context mContext) {
        return (Boolean) SPUtil.get(mContext, "isLogin", false);
    }

    /**
     * Authorization 头：令牌类型 + 空格 + 令牌；没有令牌时为空串
     */
    public static String getAuthorizationStr() {
        AccessTokenEntity token = UserPrefs.getInstance().getToken();
        return token == null ? "" : token.getTokenType() + " " + token.getAccessToken();
    }

    public static String getUserAgent() {
        // For manufacturer M, model X and release 9 the result is "(M/X) Android/9".
        return "(" + Build.MANUFACTURER + "/" + Build.MODEL + ") " + "Android/" + Build.VERSION.RELEASE;
    }

    /**
     * 微课播放地址的主机；为空时直接使用接口返回的地址
     */
    public static String getWkHost() {
        // Always null here, so callers always take the empty-host case.
        return null;
    }

    /**
     * 缓存文件的位置：DOWNLOAD_PATH/用户 id/课程名/章节 id/微课名
     */
    public static String getLocalDir(Context mContext, CourseChapter selectedWK) {
        // Example: user u1, course title T, parent o101 and chapter title W give DOWNLOAD_PATH +
        // "u1/T/o101/W". The chapter must have a course, or getTitle is called on null.
        return DOWNLOAD_PATH + getUserId(mContext) + File.separator + selectedWK.getCourse().getTitle()
                + File.separator + selectedWK.getParentId() + File.separator + selectedWK.getTitle();
    }

    /**
     * 经典天天见（guoxue-jdttj）的课程是音频课程
     */
    public static boolean isAudio(Course mCourse) {
        // A null course or course type gives false; TextUtils.equals also accepts a null type id.
        return mCourse != null && mCourse.getCourseType() != null
                && TextUtils.equals(mCourse.getCourseType().getId(), Config.COURSE_TYPE_JDTTJ);
    }

    public static String getProfessionalName(String role) {
        // Checked first because a switch on a null String throws NullPointerException; empty, null
        // and unknown codes all give the same placeholder.
        if (TextUtils.isEmpty(role)) {
            return "未填写";
        }
        switch (role) {
            case "L1":
                return "三级教师";
            case "L2":
                return "二级教师";
            case "L3":
                return "一级教师";
            case "L4":
                return "高级教师";
            case "L5":
                return "正高级教师";
            default:
                return "未填写";
        }
    }

    /**
     * 超过 lenth 个字符时截断并加 "..."
     */
    public static String splitLength(String s, int lenth) {
        if (s == null) {
            return "";
        }
        // Example: ("abcdef", 4) gives "abcd..."; a string of exactly lenth characters comes back
        // unchanged. The result can be three characters longer than lenth, and a negative lenth
        // makes substring throw.
        return s.length() > lenth ? s.substring(0, lenth) + "..." : s;
    }

    /**
     * 缓存清晰度（SP 键 definition2，0 高清、1 标清、2 流畅，默认 2）对应的 high / medium / low
     */
    public static String getClarity() {
        // The stored value must be an Integer for this cast; any value outside 0 to 2 gives an
        // empty string.
        int dif = (int) SPUtil.get(MyApp.getAppContext(), "definition2", 2);
        switch (dif) {
            case 0:
                return "high";
            case 1:
                return "medium";
            case 2:
                return "low";
            default:
                return "";
        }
    }

    public static String getClarityZh(String clarity) {
        if (clarity == null) {
            return "";
        }
        switch (clarity) {
            case "low":
                return "流畅";
            case "medium":
                return "标清";
            case "high":
                return "高清";
            default:
                return "";
        }
    }

    /**
     * 清晰度 mDef 在 mClarityList 中的位置。没有指定时取最后一项（有“原画质”时取倒数第二项）；
     * 指定了而列表为空时为 -1，列表中没有时为 0。
     */
    public static int getClarityIndex(String mDef, HashMap<String, String> mClarityList) {
        if (mDef == null) {
            if (mClarityList == null || mClarityList.isEmpty()) {
                return 0;
            }
            // Example: three keys including the original-quality key give index 1; three keys
            // without it give 2.
            return mClarityList.containsKey("原画质") ? mClarityList.size() - 2 : mClarityList.size() - 1;
        }
        if (mClarityList == null || mClarityList.isEmpty()) {
            return -1;
        }
        int defPos = 0;
        // The position follows HashMap iteration order, not insertion order, so it only matches a
        // list built by iterating this same map's keySet.
        for (String key : mClarityList.keySet()) {
            if (key.equals(mDef)) {
                return defPos;
            }
            defPos++;
        }
        return 0;
    }
}
