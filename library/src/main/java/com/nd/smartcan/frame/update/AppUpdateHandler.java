/*
 * Asks a remote update server whether a newer app version exists and downloads the package through
 * DownloadHandler, as one process-wide instance. checkVersionStatus builds the request URL from
 * params (set by setType or setParam) or from the fallback baseUrl, and parses the JSON reply into
 * a VersionEntity. It stores the code, message, download URLs and resulting state in fields that
 * the getters expose. A successful result is cached for expireInterval. update reads the stored
 * downloadUrl, so a successful check must come first. The volatile downloading flag is set by
 * update and cleared by the download callbacks or resetSatus; while it is set, it blocks both
 * checks and downloads.
 */
package com.nd.smartcan.frame.update;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.core.download.DownloadHandler;
import com.nd.smartcan.core.download.DownloadListener;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适用于不同用户、不同版本、不同机型升级地址的控制。使用场景应用的升级。可缺省。
 */
public class AppUpdateHandler {
    /**
     * 更新过程返回的状态
     */
    public enum UPDATE_STATE {
        LATEST, //当前已经是最新版本，无需升级
        NEED_FORCE_UPDATE, //需要强制升级
        NEED_UNFORCE_UPDATE, //需要非强制升级
        REQUEST_ERROR, //请求失败
        NET_ERROR, //网络请求失败
        OTHER_ERROR, //其他错误
        PARSE_JSON_ERROR,//解析数据错误
        HAVE_DOWNING //正在下载中
    }

    /**
     * 配置环境
     */
    public enum STAGE_TYPE {
        STAGE_DEV, //开发
        STAGE_DEBUG, //测试
        STAGE_RELEASE, // 生产
        STAGE_AWS  //亚马逊
     }

    /**
     * 配置环境
     */
    public enum ENV_CLIENT {
        ENV_DEV, // 开发
        ENV_RELEASE, //生产
        ENV_AWS  //亚马逊
     }

    /**
     * 用于接口对外协议
     */
    public interface AppUpdateListener {
        /**文件错误**/
        public static final String FILE_ERROR = "FILE_ERROR";
        /**已经是最新版本**/
        public static final String NO_NEW_VERSION = "NO_NEW_VERSION";
        /**解析数据失败*/
        public static final String PARSE_DATA_ERROR = "PARSE_DATA_ERROR";                      
        /**没有下载地址*/
        public static final String NO_DOWNLOAD_URL = "NO_DOWNLOAD_URL";
        /**其他问题*/
        public static final String OTHER_ERROR = "OTHER_ERROR";
        /**已经在下载中*/
        public static final String HAVE_DOWNING = "HAVE_DOWNING";
        /**系统下载管理器调用异常*/
        public static final String DOWNLOAD_MANAGER_ERROR = "DOWNLOAD_MANAGER_ERROR";              
        public void onAppUpdateFailed(String cause, String message);
        public void onAppUpdateSuccess(String path);
    }
    
    /**
     * Keys of the params map: VERSION_URL holds the server base address and ENV_CLIENT_KEY holds
     * the environment segment of the request path.
     */
    public static final String VERSION_URL =  "version_url";
    public static final String ENV_CLIENT_KEY =  "env_client";
    
    
    private static AppUpdateHandler instance;
    private static final String logTag = AppUpdateHandler.class.getSimpleName();
    private String baseUrl = "http://update-release.example/client"; //可通过 resetUpdateUrl 修改
    private String code; //错误码
    private String message; //错误消息
    private String downloadUrl; //完整下载地址
    private String patchDownloadUrl; //增量包patch
    /**
     * 60 * 60 * 1000 = 3,600,000 ms; setExpireTime replaces this value, given in minutes.
     */
    private long expireInterval = 60 * 60 * 1000;  //检查更新的间隔，1小时
    /**
     * Starting one interval in the past makes now minus lastCheckTime at least expireInterval, so
     * the first check always goes to the server.
     */
    private long lastCheckTime = -expireInterval;
    private Map<String, String> params; //version_url 和 env_client 参数
    /**
     * Assigned only by a check with server code "0"; the cache path returns it as is.
     */
    private UPDATE_STATE updateState; //检查更新的返回结果
    private VersionEntity versionEntity;   //更新接口返回的json数据
    private volatile boolean downloading = false; //客户端是否正在下载

    private AppUpdateHandler() {}

    /**
     * 解析文件的真实路径，以便于安装
     * @param context
     * @param mUri
     *
     */
    private String resolveFilePath(Context context, Uri mUri) {
        // Returns "" when the context or URI is null, or when the scheme is neither content nor
        // file. For a content URI, the path is the DATA column of the first row of a
        // ContentResolver query; a file URI gives the absolute form of its path.
        String path = "";
        if (context == null || mUri == null) return path;
        if (ContentResolver.SCHEME_CONTENT.equals(mUri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(mUri,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            path = cursor.getString(columnIndex);
            cursor.close();
        } else if (ContentResolver.SCHEME_FILE.equals(mUri.getScheme())) {
            File file = new File(mUri.getPath());
            path = file.getAbsolutePath();
        }
        return path;
    }


    /**
     * 打印异常堆栈。
     */
    private void logStackTrace(Throwable e) {
        // The trace is printed into an in-memory writer so it can be logged as one debug message.
        // The empty catch exists because StringWriter.close declares IOException.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        pw.flush();
        sw.flush();

        String content = "";
        try {
            content = sw.toString();
            sw.close();
            pw.close();
        } catch (IOException ex) {}

        LogHandler.d(logTag, content);
    }

    /**
     * 初始化 AppUpdateHandler,不要实例化，直接调用本函数
     */
    public static AppUpdateHandler getInstance() {
        // The class lock is taken only while instance is null, and the second check stops two
        // racing callers from each creating an object.
        if (null == instance) {
            synchronized (AppUpdateHandler.class) {
                if (null == instance) {
                    instance = new AppUpdateHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 客户端检查更新，传入App的当前版本信息
     * @param pkg
     * @param versionCode
     * @return 是否需要升级
     */
    public boolean checkUpdate(String pkg, int versionCode) {
        // True only for the two NEED_ states; LATEST, HAVE_DOWNING and every error give false.
        UPDATE_STATE s = checkVersionStatus(pkg, versionCode);
        return (s == UPDATE_STATE.NEED_FORCE_UPDATE) || (s == UPDATE_STATE.NEED_UNFORCE_UPDATE);
    }

    /**
     * 检查更新版本，失败的时候返回具体失败状态；
     * @param pkg 包名或应用标识，也可以是完整的请求地址
     * @param versionCode  当前版本号
     * @return
     */
    public synchronized UPDATE_STATE checkVersionStatus(String pkg,int versionCode) {
        // Trimming first means an all-blank pkg counts as empty below and ends as OTHER_ERROR.
        if(!TextUtils.isEmpty(pkg)){
            pkg = pkg.trim();
        }
        LogHandler.d(logTag, "start to check version.");
        UPDATE_STATE state;
        if (TextUtils.isEmpty(pkg)) {
            this.code = AppUpdateListener.OTHER_ERROR;
            this.message = "package name is empty";
            return UPDATE_STATE.OTHER_ERROR;
        } else if (this.downloading) {
            this.code = AppUpdateListener.HAVE_DOWNING;
            this.message = "have downing...";
            return UPDATE_STATE.HAVE_DOWNING;
        }
        // 未过期时直接返回上次结果
        if (System.currentTimeMillis()-lastCheckTime < expireInterval) {
            return updateState;
        } 
        String url;
        // A pkg starting with "http" is used as the full URL. With params, base B, pkg p, env
        // release and version 12 give B/v0.3/manage/android/p/release/12/xdelta3, and a missing
        // map entry becomes "". Without params, the URL is baseUrl/p/0.
        if (pkg.startsWith("http")) {
            url = pkg;
        } else {
            if (params!=null) {
                String env = params.get(ENV_CLIENT_KEY);
                if (env == null) {
                    env = "";
                }
                String baseUrl = params.get(VERSION_URL);
                if (baseUrl == null) {
                    baseUrl = "";
                }

                url = baseUrl+"/v0.3/manage/android/"+pkg+"/"+env+"/"+versionCode+"/xdelta3";
            } else {
                url = this.baseUrl + "/" + pkg + "/0";
            }
        }
        LogHandler.d(logTag, "url: " + url);
        try {
            // Cleared before the request, so getVersionInfo returns null if this attempt fails.
            versionEntity = null;
            String response = new ClientResource(url).get();
            LogHandler.d(logTag, "response: " + response);
           
            //校验响应是否为合法的JSON
            new JSONObject(response);
            versionEntity = JsonUtils.json2pojo(response, VersionEntity.class);
            code = versionEntity.getCode();
            message = versionEntity.getMsg();
            // Server code "0" means success. Any other code leaves the server's code and msg in
            // the fields and returns REQUEST_ERROR without touching updateState or the cache time.
            if (code != null && code.equals("0")) {
                this.downloadUrl =  versionEntity.getData().download_url;
                this.patchDownloadUrl = versionEntity.getData().patch_download_url;
                //记录本次检查时间
                lastCheckTime = System.currentTimeMillis();
                // Example: server version_code "15" against current 12 gives 15 > 12, so an update
                // is needed, and it is forced when is_force_update is "1". An equal or lower
                // server version gives LATEST, with code and message set to NO_NEW_VERSION.
                if (StringUtils.toInt(versionEntity.getData().version_code) > versionCode) {
                    if (versionEntity.getData().isForceUpdate()){
                        updateState = UPDATE_STATE.NEED_FORCE_UPDATE;
                    }else {
                        updateState = UPDATE_STATE.NEED_UNFORCE_UPDATE;
                    }
    
                } else {
                    this.message = AppUpdateListener.NO_NEW_VERSION;
                    this.code = AppUpdateListener.NO_NEW_VERSION;
                    updateState = UPDATE_STATE.LATEST;
                }
                
                return this.updateState;
            } else {
                return UPDATE_STATE.REQUEST_ERROR;
            }

        } catch (JSONException e) {
            logStackTrace(e); 
            this.message = AppUpdateListener.PARSE_DATA_ERROR;
            this.code = AppUpdateListener.PARSE_DATA_ERROR;
            state = UPDATE_STATE.PARSE_JSON_ERROR;
        }catch (ResourceException e) {
            logStackTrace(e); 
            // The HTTP status becomes the code text. message is replaced only when extra error
            // info exists; otherwise the earlier message stays.
            this.code = String.valueOf(e.getStatus().getCode());
            if (null != e.getExtraErrorInfo()) {
                this.message = e.getExtraErrorInfo().getMessage();
            }
            state = UPDATE_STATE.NET_ERROR;
        } catch (Exception e) {
            logStackTrace(e);
            this.code = "OTHER_ERROR";
            this.message = e.getMessage();
            state = UPDATE_STATE.OTHER_ERROR;
        }
        return state;
    }
    /**
     * 获取错误码
     * @return
     */
    public String getCode() {
        return this.code;
    }
    /**
     * 获取升级的地址
     * @return
     */
    public String getDownloadUrl() {
        return this.downloadUrl;
    }
    /**
     * 获取更新之间间隔
     * @return
     */
    public long getExpireTime() {
        return this.expireInterval;
    }
    /**
     * 获取错误消息
     * @return
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * 获取升级的增量patch地址
     * @return
     */
    public String getPatchUrl() {
        return this.patchDownloadUrl;
    }
    /**
     * 获取缺省的升级地址
     * @param pkg 包名或应用标识
     * @return
     */
    @Deprecated
    public String getUpdateUrl(String pkg) {
        // Built from the fallback baseUrl alone, ignoring params, in the same form
        // checkVersionStatus uses when no params are set.
        return this.baseUrl + "/" + pkg + "/0";
    }

    /**
     * 获取版本信息【用于缓存版本信息使用】
     * @return
     */
    public VersionInfo getVersionInfo(){
        if(versionEntity!=null){
            return versionEntity.getData();
        }
        return null;
    } 
   
    /**
     * @return the isExpire
     */
    public boolean isExpire() {
        // Same test as the cache check in checkVersionStatus: true once expireInterval has passed
        // since the last successful check.
        return (System.currentTimeMillis()-lastCheckTime >= expireInterval);
    }

    /**
     * 重设客户端状态，比如停止以后，需重新设置下
     */
    public void resetSatus() {
        LogHandler.w(logTag, "重新设置正在下载状态------------------------resetSatus  ");
        // Clearing the flag re-enables checks and downloads, just as the DefaultDownloadListener
        // callbacks do.
        synchronized (AppUpdateHandler.class) {
            downloading = false;
        }
    }

    /**
     * 重置请求地址
     * @param pkg 应用标识
     * @param baseUrl 新的升级基础地址
     * @return 是否设置成功
     */
    @Deprecated
    public boolean resetUpdateUrl(String pkg, String baseUrl) {
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(baseUrl)) {
            this.baseUrl = baseUrl;
            LogHandler.i(logTag, pkg + " 更新了升级的地址，更新以后的地址是 " + baseUrl);
            return true;
        } else {
            LogHandler.i(logTag, "想要设置的升级地址 参数非法");
            return false;

        }
    }

    /**
     * 设置缓存过期时间
     * 
     * @param time  分钟.缺省为1小时
     */
    public void setExpireTime(long time) {
        // Converts minutes to milliseconds: setExpireTime(30) gives 30 * 60 * 1000 = 1,800,000 ms.
        // lastCheckTime is kept, so the new interval also applies to the result already cached.
        this.expireInterval = time * 60 * 1000;
    }

    /**
     * 设置更新模式参数
     * @param params
     * @return
     */
    public boolean setParam(Map<String, String> params) {
        // A null map is rejected and the existing params stay. Otherwise the caller's map object
        // itself is kept, so later changes to it affect the next URL built.
        if (params == null) {
            LogHandler.i(logTag, "想要设置的升级地址 参数非法");
            return false;
        } else {
            LogHandler.i(logTag, "设置自动更新参数");
            this.params = params;
            return true;
        }
    }

    /**
     * 设置升级请求地址
     * @param type 升级相关服务器，生产，开发，预发布
     * @param env 客户端环境标识，开发，生产，预发布
     */
    public void setType(STAGE_TYPE type, ENV_CLIENT env) {
        String s = "";
        switch(env) {
            case ENV_DEV:
                s = "dev";
                break;
            case ENV_RELEASE:
                s="release";
                break;
            case ENV_AWS:
                s="aws";
                break;
        }
        setType(type,s);
    }

    /**
     * 设置升级请求地址
     * @param  type 升级相关服务器，生产，开发，预发布
     * @param  env 客户端环境标识，开发，生产，预发布
     */
    public void setType(STAGE_TYPE type, String env) {
        // The server base starts as the release address and is replaced according to the stage.
        // Storing it with env through setParam makes checkVersionStatus build the v0.3 form of the
        // URL.
        String baseUrl = "http://update-release.example";
        switch(type) {
            case STAGE_DEV:
                baseUrl = "http://update-dev.example";
                break;
            case STAGE_DEBUG:
                baseUrl = "http://update-debug.example";
                break;
            case STAGE_RELEASE:
                baseUrl = "http://update-release.example";
                break;
        case STAGE_AWS:
            baseUrl = "http://update-aws.example";
            break;
            
        }
        Map<String,String> params = new HashMap<String,String>();
        params.put(ENV_CLIENT_KEY, env);
        params.put(VERSION_URL, baseUrl);
        setParam(params);
    }


    /**
     * Bridges DownloadHandler callbacks to an AppUpdateListener. Both callbacks clear downloading
     * first, so a new download can start even when the caller's listener is null.
     */
    private class DefaultDownloadListener implements DownloadListener {
        AppUpdateListener listener;     
        Context context;

        public DefaultDownloadListener(Context c, AppUpdateListener listener){
            this.listener = listener;
            this.context = c;
        }

        @Override
        public void onDownloadFailed(int errorCode) {
            downloading = false;
            LogHandler.d(logTag, "download apk failed.");
            if (listener != null) {
                // The numeric download error code is passed on as text, with an empty message.
                listener.onAppUpdateFailed(String.valueOf(errorCode), "");
            }              
        }

        @Override
        public void onDownloadFinished(String path) {
            downloading = false;
            LogHandler.d(logTag, "download apk success.");
            if (listener != null) {
                // The downloader's path string is parsed as a URI and turned into a file path; an
                // unsupported scheme gives "".
                String filePath = resolveFilePath(context, Uri.parse(path));
                listener.onAppUpdateSuccess(filePath);
            }          
        }
    }



    /**
     * 下载升级包
     * @param c  Activity 或 Service
     * @param listener 升级回调
     */
    public void update( Context c, AppUpdateListener listener) {
        update(c, listener, "");
    }

    /**
     * 下载升级包
     * @param c  Activity 或 Service
     * @param listener 升级回调
     * @param path 用于指定保存路径
     */
    public void update(final Context c, final AppUpdateListener listener, String path) {

        // A call made while a download runs is refused, with HAVE_DOWNING as both cause and
        // message.
        if (this.downloading) {
            LogHandler.i(logTag,"已经有在下载，避免重复下载，直接返回处理---------------------------------------");
            if (listener != null) {
                listener.onAppUpdateFailed(AppUpdateListener.HAVE_DOWNING, AppUpdateListener.HAVE_DOWNING);
            }
            return;
        }

        if (c == null) {
            LogHandler.e(logTag, "context is null.");
            return;
        } 
        // Only an Activity or Service is accepted; any other context, like null, returns without
        // calling the listener.
        if (!(c instanceof Activity) && !(c instanceof Service)) {  
            LogHandler.e(logTag, "context is not a activity or a service.");
            return;
        }  

        // downloadUrl comes from the last successful check, so this fails with NO_DOWNLOAD_URL
        // until such a check has run.
        if (TextUtils.isEmpty(downloadUrl)) {
            LogHandler.e(logTag, "no download url.");
            if (listener != null){                    
                listener.onAppUpdateFailed(String.valueOf(AppUpdateListener.NO_DOWNLOAD_URL), AppUpdateListener.NO_DOWNLOAD_URL);
            }
            return;
        }

        try {
            LogHandler.d(logTag, "start to download app.url: "+downloadUrl);
            // The flag is set before the task starts. Every catch below resets it, so a failed
            // start does not block later downloads.
            this.downloading = true;
            DownloadHandler.getInstance(c, new DefaultDownloadListener(c, listener))
                .startNewDownloadTask(c, downloadUrl, null, path);   
        } catch (ResourceException e) {
            this.downloading = false;
            logStackTrace(e);
            LogHandler.d(logTag, "download app error."+e.getMessage());
            if (listener != null) {                
                listener.onAppUpdateFailed(String.valueOf(e.getStatus().getCode()), e.getMessage());
            }
        }catch (IllegalArgumentException e) {
            this.downloading = false;
            logStackTrace(e);
            if (listener != null) {
                listener.onAppUpdateFailed(AppUpdateListener.DOWNLOAD_MANAGER_ERROR, e.getMessage());
            }
        } catch (Exception e) {
            this.downloading = false;
            logStackTrace(e);
            if (listener != null) {
                listener.onAppUpdateFailed(AppUpdateListener.OTHER_ERROR, e.getMessage());
            }
        }
    }
}
