/*
 * Sets up the account environment and the VORG manager once per process. The first call to
 * initialize passes its UCEnv to UCManager, initialises VORGManager with a fixed name and turns on
 * login through VORG. Any later calls do nothing, so the environment chosen first stays in effect.
 */
package com.nd.slp.tp.sdk;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;

/**
 * @ingroup ND_SLP_SDK
 * @defgroup GUIDE_BASIC_SLP_SDK 开发指南
 *
 * ND_SLP_SDK 主要提供登陆及登陆界面的管理<br/>
 * <br/>
 *
 * @section title_1 SlpSdk
 * SLP Sdk初始化
 * @code
 *
 * SlpSdk.initialize(UCEnv.Product);
 * @endcode
 *
 * @section title_2 LoginActivity
 * SLP SDK 主要为登录界面<br/>
 * <b>创建登陆页面（携带返回参数）</b>
 * @code
 * LoginActivity.launchForResult(Activity activity, int requestCode);
 * @endcode
 * <b>创建登陆页面</b>
 * @code
 * LoginActivity.launch(Context context, Class<? extends Activity> dest);
 * @endcode
 *
 */
public class SlpSdk {
    /**
     * The field is volatile so that a fully built instance is visible to the unsynchronized first
     * check in initialize.
     */
    private static volatile SlpSdk mInstance;

    private SlpSdk(UCEnv env) {
        UCManager.getInstance().setEnv(env);
        // The VORG manager is given a fixed name, and login through VORG is enabled right after it
        // is initialised.
        VORGManager.getInstance().initVORGManager("vorg_fep_aft");
        VORGManager.getInstance().setLoginOnVORG(true);
    }

    /**
     * SLP SDK的初始化，传入环境
     * @ingroup GUIDE_BASIC_SLP_SDK
     * @exceptions 无
     */
    public static void initialize(final UCEnv env) {
        // Double-checked locking: the first check avoids taking the lock after setup, and the
        // second stops two racing threads from both running the constructor.
        if (mInstance == null) {
            synchronized (SlpSdk.class) {
                if (mInstance == null) {
                    mInstance = new SlpSdk(env);
                }
            }
        }
    }
}
