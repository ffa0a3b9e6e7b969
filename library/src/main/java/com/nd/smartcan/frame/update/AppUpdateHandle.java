/*
 * Wraps the AppUpdateHandler singleton behind an instance-style API. Every method forwards to that
 * shared object, so all AppUpdateHandle objects see the same check results, download URL and
 * downloading state. The constructor points the shared handler at release settings, and
 * checkVersionStatus translates the handler's state enum into this class's own copy. update wraps
 * the caller's listener so the handler's callbacks reach it. A caller checks the version first,
 * because update needs the download URL that a successful check stores.
 */
package com.nd.smartcan.frame.update;

import android.content.Context;

/**
 * 客户端升级处理，委托给 AppUpdateHandler。
 */
@Deprecated
public class AppUpdateHandle {

    /**
     * 升级过程的状态
     */
    public enum UPDATE_STATE {
        LATEST, // 当前已经是最新版本
        NEED_FORCE_UPDATE, // 需要强制升级
        NEED_UNFORCE_UPDATE, // 需要非强制升级
        REQUEST_ERROR, // 请求失败
        NET_ERROR, // 网络请求失败
        OTHER_ERROR, // 其他错误
        PARSE_JSON_ERROR,// 解析数据错误
        HAVE_DOWNING
        // 正在下载中
    }

    /**
     * 对外的升级回调
     */
    public abstract interface AppUpdateListener {
        /** 已经是最新版本 **/
        public static final String NO_NEW_VERSION = "NO_NEW_VERSION";
        /**
         * 解析数据失败
         */
        public static final String PARSE_DATA_ERROR = "PARSE_DATA_ERROR";

        /**
         * 没有下载地址
         */
        public static final String NO_DOWNLOAD_URL = "NO_DOWNLOAD_URL";

        /**
         * 其他问题
         */
        public static final String OTHER_ERROR = "OTHER_ERROR";

        /**
         * 已经在下载中
         */
        public static final String HAVE_DOWNING = "HAVE_DOWNING";

        /**
         * The cause string comes from the handler unchanged. It can be one of the constants here,
         * another handler constant such as FILE_ERROR or DOWNLOAD_MANAGER_ERROR, or a numeric
         * error code as text.
         */
        public void onAppUpdateFailed(String cause, String message);

        public void onAppUpdateSuccess(String path);
    }

    /**
     * 初始化，使用生产环境
     */
    public AppUpdateHandle() {
        // Runs on each construction, so creating a new instance replaces any params already set on
        // the shared handler with the release server and the "release" client environment.
        AppUpdateHandler.getInstance()
                .setType(AppUpdateHandler.STAGE_TYPE.STAGE_RELEASE, AppUpdateHandler.ENV_CLIENT.ENV_RELEASE);
    }

    /**
     * 检查是否有新版本需要升级
     * 
     * @param pkg
     *            包名或应用标识
     * @param versionCode
     *            当前版本号
     */
    public boolean checkUpdate(String pkg, int versionCode) {
        return AppUpdateHandler.getInstance().checkUpdate(pkg, versionCode);
    }

    /**
     * 检查升级版本状态
     * 
     * @param pkg
     *            包名或应用标识
     * @param versionCode
     *            当前版本号
     * @return 升级状态
     */
    public synchronized UPDATE_STATE checkVersionStatus(String pkg,
            int versionCode) {
        // This lock covers only this wrapper object; calls from different wrappers are serialised
        // by the handler's own synchronized checkVersionStatus. Each handler state maps to the
        // constant of the same name, and any value not matched, including null, falls through to
        // OTHER_ERROR.
        AppUpdateHandler.UPDATE_STATE state = AppUpdateHandler.getInstance()
                .checkVersionStatus(pkg, versionCode);

        if (state == com.nd.smartcan.frame.update.AppUpdateHandler.UPDATE_STATE.LATEST) {
            return UPDATE_STATE.LATEST;
        } else if (state == com.nd.smartcan.frame.update.AppUpdateHandler.UPDATE_STATE.NEED_FORCE_UPDATE) {
            return UPDATE_STATE.NEED_FORCE_UPDATE;
        } else if (state == com.nd.smartcan.frame.update.AppUpdateHandler.UPDATE_STATE.NEED_UNFORCE_UPDATE) {
            return UPDATE_STATE.NEED_UNFORCE_UPDATE;
        } else if (state == com.nd.smartcan.frame.update.AppUpdateHandler.UPDATE_STATE.REQUEST_ERROR) {
            return UPDATE_STATE.REQUEST_ERROR;
        } else if (state == com.nd.smartcan.frame.update.AppUpdateHandler.UPDATE_STATE.NET_ERROR) {
            return UPDATE_STATE.NET_ERROR;
        } else if (state == com.nd.smartcan.frame.update.AppUpdateHandler.UPDATE_STATE.OTHER_ERROR) {
            return UPDATE_STATE.OTHER_ERROR;
        } else if (state == com.nd.smartcan.frame.update.AppUpdateHandler.UPDATE_STATE.PARSE_JSON_ERROR) {
            return UPDATE_STATE.PARSE_JSON_ERROR;
        } else if (state == com.nd.smartcan.frame.update.AppUpdateHandler.UPDATE_STATE.HAVE_DOWNING) {
            return UPDATE_STATE.HAVE_DOWNING;
        } else {
            return UPDATE_STATE.OTHER_ERROR;
        }

    }

    /**
     * 获取升级的状态码
     * 
     * @return 没有的话，默认为空
     */
    public String getCode() {
        return AppUpdateHandler.getInstance().getCode();
    }

    /**
     * 获取下载的地址
     * 
     * @return 没有的话，默认为空
     */
    public String getDownloadUrl() {
        // Filled only by a check whose server code is "0"; update fails with NO_DOWNLOAD_URL while
        // it is empty.
        return AppUpdateHandler.getInstance().getDownloadUrl();
    }

    /**
     * 获取返回的消息
     * 
     * @return 没有的话，默认为空
     */
    public String getMessage() {
        return AppUpdateHandler.getInstance().getMessage();
    }

    /**
     * 获取升级的地址
     * 
     * @param packageName
     *            包名或应用标识
     * @return 升级地址
     */
    @Deprecated
    public String getUpdateUrl(String packageName) {
        return AppUpdateHandler.getInstance().getUpdateUrl(packageName);
    }

    /**
     * 获取版本信息
     * 
     * @return 获取的版本信息
     */
    public VersionInfo getVersionInfo() {
        // Null until a check has parsed a reply, because the handler resets it to null at the
        // start of every network request.
        return AppUpdateHandler.getInstance().getVersionInfo();
    }

    /**
     * 重置请求地址
     * 
     * @param microApp
     *            应用标识
     * @param baseUrl
     *            新的升级基础地址
     * @return 是否设置成功
     */
    @Deprecated
    public boolean resetUpdateUrl(String microApp, String baseUrl) {
        // Changes only the handler's fallback base URL, which the check uses only when no params
        // are set. The constructor always sets params, so through this class this mainly affects
        // getUpdateUrl.
        return AppUpdateHandler.getInstance().resetUpdateUrl(microApp, baseUrl);
    }

    /**
     * 升级
     */
    public void update(Context context, AppUpdateListener listener) {
        // An empty string is passed on as the save path.
        update(context, listener, "");
    }

    /**
     * 升级，path 用于指定保存路径
     */
    public void update(Context context, AppUpdateListener listener, String path) {

    	// 将对外回调转接到 AppUpdateHandler 的回调
    	class AppUpdateListenerWrapper implements AppUpdateHandler.AppUpdateListener {
        	/**
        	 * May be null; each callback checks it, so a null listener just drops the results.
        	 */
        	AppUpdateListener listener;
        	AppUpdateListenerWrapper(AppUpdateListener l) {
				this.listener = l;
			}
			@Override
			public void onAppUpdateFailed(String cause, String message) {
                if (listener != null) {
                    listener.onAppUpdateFailed(cause, message);
                }
			}
			@Override
			public void onAppUpdateSuccess(String path) {
				if (listener != null) {
					listener.onAppUpdateSuccess(path);
				}
			}
		};
    	// A new wrapper is built on every call and handed to the handler with the path. The
    	// handler reports HAVE_DOWNING at once if a download is already running.
    	AppUpdateHandler.AppUpdateListener wrapper = new AppUpdateListenerWrapper(listener);
        AppUpdateHandler.getInstance().update(context, wrapper, path);
    }
}
