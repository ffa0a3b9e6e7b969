/*
 * Gathers static helpers used across the app: byte-size formatting, network checks through
 * ConnectivityManager, reading the logged-in user and login flag that SPUtil stores, building the
 * authorization header from the UserPrefs token, download paths, MD5 hashing, and mappings between
 * the stored video clarity setting, its labels and an index into a clarity map. The user helpers
 * all parse the same "user" JSON entry with Gson, so getLocalDir and both getUserId overloads
 * depend on that entry's shape. The methods keep no state of their own.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.RecentLearnActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;

import com.google.gson.Gson;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 描述: 常用工具类
 */
public class Utils {

    /**
     * 将byte转成合适的得单位并输出
     * @param size 文件的大小
     * @return 输出格式化后的大小
     */
    public static String getPrintSize(long size) {
        // Each step divides by 1024 with integer division, so fractions are dropped: 1536 bytes
        // gives "1KB". At the MB step size already holds whole megabytes, so size * 100 leaves
        // size % 100 at zero and 5,500,000 bytes (5371 KB, then 5 MB) prints "5.0MB". Only the GB
        // step keeps a fraction: 1536 MB gives 1536 * 100 / 1024 = 150, printed "1.50GB".
        String strPrintSize;
        if (size < 1024) {
            strPrintSize = String.valueOf(size) + "B";
        } else {
            size = size / 1024;
            if (size < 1024) {
                strPrintSize = String.valueOf(size) + "KB";
            } else {
                size = size / 1024;
                if (size < 1024) {
                    size = size * 100;
                    strPrintSize = String.valueOf((size / 100)) + "."
                            + String.valueOf((size % 100)) + "MB";
                } else {
                    size = size * 100 / 1024;
                    strPrintSize = String.valueOf((size / 100)) + "."
                            + String.valueOf((size % 100)) + "GB";
                }
            }
        }
        return strPrintSize;
    }

    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which falls through to
        // false; any non-Wi-Fi type such as mobile also gives false.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 判断网络是否联通*/
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists, reports isConnected and is in state CONNECTED;
        // a missing ConnectivityManager gives false.
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static User getUser(Context mContext){
        // Reads the Gson-serialized user saved under the "user" key, with "" as the default when
        // nothing has been stored; callers here treat a null result as no logged-in user.
        String userJson = (String) SPUtil.get(mContext,"user","");
        User user = new Gson().fromJson(userJson,User.class);
        return user;
    }

    public static String getUserId(Context mContext){
        // Parses the stored JSON twice, once for the null check and once for the id; with no user
        // it returns "", unlike the no-argument overload, which returns null.
        return getUser(mContext)!=null?getUser(mContext).getId():"";
    }

    public static String getUserId(){
        // Uses the application context so it can be called without an Activity or other Context.
        Context mContext = MyApp.getAppContext();
        String userJson = (String) SPUtil.get(mContext,"user","");
        User user = new Gson().fromJson(userJson,User.class);
        return user!=null?user.getId():null;
    }

    public static String getAuthorizationStr(){
        AccessTokenEntity mAccountEntity = UserPrefs.getInstance().getToken();
        // Joins token type and access token with a space, e.g. type "Bearer" and token "abc" give
        // "Bearer abc"; with no saved token the result is "", not null.
        return mAccountEntity==null?"":mAccountEntity.getTokenType()+" "+mAccountEntity.getAccessToken();
    }

    public static String getLocalDir(Context mContext, CourseChapter selectedWK){
        // selectedWK must have a course attached, since its title is read without a null check.
        String courseName = selectedWK.getCourse().getTitle();
        // The path is the user's folder under the download root that RecentLearnActivity clears when
        // the course is dropped, then the course title, parent id and chapter title.
        return RecentLearnActivity.DOWNLOAD_PATH + getUserId(mContext) + File.separator + courseName
                + File.separator + selectedWK.getParentId() + File.separator + selectedWK.getTitle();
    }

    public static boolean isLogin(Context mContext){
        // The flag defaults to false when never written; it is stored apart from the "user" entry,
        // and this code does not check the two against each other.
        Boolean isLogin = (Boolean) SPUtil.get(mContext,"isLogin",false);
        return isLogin;
    }

    public static String getWkHost(){
        return null;
    }

    public static String getUserAgent(){
        // Gives e.g. "(Maker/Model) Android/9" from the Build fields.
        return "("+Build.MANUFACTURER+"/"+Build.MODEL+") " + "Android/" + Build.VERSION.RELEASE;
    }

    public static boolean isMobileConnected(Context context) {
        // A null context gives false; otherwise the result is whether a mobile-type active network
        // reports isAvailable, not the isConnected test used in isNetworkAvailable.
        if(context != null) {

            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if(activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return activeNetInfo.isAvailable();
            }
        }

        return false;
    }

    /** 对传递进来的String进行MD5的运算
     *
     * @param info 进行MD5的原字符串
     * @return 返回已经进行MD5运算的字符串
     */
    public static String md5(String info) {
        String reInfo="";
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(info)){
            return reInfo;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text follows
            // that charset.
            byte[] bytes = md.digest(info.getBytes());
            String tem;
            for (byte aByte : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending into eight hex
                // digits, and the padding keeps two digits per byte, so a 16-byte digest becomes
                // 32 lowercase hex characters; byte 0x0a becomes "0a", not "a".
                tem = Integer.toHexString(aByte & 0xff);
                if (tem.length() == 1) {
                    tem = "0" + tem;
                }
                reInfo += tem;
            }
        } catch (NoSuchAlgorithmException e) {
            // getInstance throws before any digit is appended, so when MD5 is unavailable the
            // trace is printed and "" is returned.
            e.printStackTrace();
        }
        return reInfo;
    }



    public static boolean isAudio(Course mCourse){
        // A null course or null course type counts as not audio; only the type id "guoxue-jdttj"
        // counts as audio.
        return mCourse!=null&&mCourse.getCourseType()!=null&&TextUtils.equals(mCourse.getCourseType().getId(),"guoxue-jdttj");
    }

    public static void startLogin(Context mContext){
        Intent mIntent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(mIntent);
    }

    public static String getProfessionalName(String role){
        String name;
        // L1 to L5 map to teacher ranks from lowest to highest; null, empty or any other code
        // yields the "not filled in" label.
        if (TextUtils.isEmpty(role)) {
            name = "未填写";
        } else {
            switch (role) {
                case "L1":
                    name = "三级教师";
                    break;
                case "L2":
                    name = "二级教师";
                    break;
                case "L3":
                    name = "一级教师";
                    break;
                case "L4":
                    name = "高级教师";
                    break;
                case "L5":
                    name = "正高级教师";
                    break;
                default:
                    name = "未填写";
                    break;
            }
        }
        return name;
    }

    public static String splitLength(String s,int lenth){
        if (s==null){
            return "";
        }
        StringBuilder nameStr = new StringBuilder("");
        // Cuts to the first lenth characters and appends "...": ("abcdef", 4) gives "abcd...",
        // while a string of length 4 or less is returned whole; lenth must not be negative or
        // substring throws.
        if (s.length() > lenth) {
            nameStr.append(s.substring(0, lenth));
            nameStr.append("...");
        } else {
            nameStr.append(s);
        }
        return nameStr.toString();
    }


    public static String getClarity(){
        // Reads the saved definition under "definition2", defaulting to 2, so a user who never
        // chose one gets "low"; any stored value outside 0 to 2 returns "". The cast assumes an
        // Integer was stored.
        int dif = (int) SPUtil.get(MyApp.getAppContext(), "definition2", 2);
        String clarity = "";
        switch (dif) {


            //0清晰度：高
            case 0:
                clarity = "high";
                break;
            //1清晰度：普通
            case 1:
                clarity = "medium";
                break;
            //2清晰度：流畅
            case 2:
                clarity = "low";
                break;
            default:
                break;
        }
        return clarity;
    }

    public static String getClarityZh(String clarity){
        String clarityZh = "";
        // Maps the English levels from getClarity to Chinese labels; an unknown value gives "",
        // and a null argument makes the string switch throw NullPointerException.
        switch (clarity){
            case "low":
                clarityZh = "流畅";
                break;
            case "medium":
                clarityZh = "标清";
                break;
            case "high":
                clarityZh = "高清";
                break;

        }
        return clarityZh;
    }

    public static int getClarityIndex(String mDef, HashMap<String,String> mClarityList){
        // With no saved definition the default is the last position, or the one before it when the
        // map has a "原画质" entry; e.g. four entries including "原画质" give 2. A null or empty map
        // leaves 0.
        int defPos = 0;

        if (mDef==null){//无默认缓存获取分辨率
            if (mClarityList!=null&&!mClarityList.isEmpty()) {
                if (mClarityList.containsKey("原画质")){
                    defPos = mClarityList.size() - 2;
                }else {
                    defPos = mClarityList.size() - 1;
                }
            }
        }else {
            if (mClarityList == null || mClarityList.isEmpty()) {
                // With a saved definition but no entries the result is -1.
                return -1;
            } else {
                // Otherwise the result is the position of mDef in the HashMap's key iteration
                // order, which HashMap does not tie to insertion order; a key that is not found
                // falls back to 0.
                Set<String> keys = mClarityList.keySet();
                Iterator<String> iterable = keys.iterator();
                while (iterable.hasNext()) {
                    if (iterable.next().equals(mDef)) {
                        return defPos;
                    }
                    defPos++;
                }
                defPos = 0;
            }
        }

        return defPos;

    }

}
