/*
 * Holds one process-wide third-platform authorization factory. Callers get the lazily created
 * single manager, register a factory under a caller tag, and read it back later. A new
 * registration replaces the old one, and an empty tag or null factory is only logged, so
 * getFactory returns null until a valid setFactory call.
 */
package com.nd.smartcan.accountclient.thirdLogin;

import android.text.TextUtils;

import com.nd.smartcan.core.restful.LogHandler;

public final class ThirdPlatformAuthFactoryManager {
    private IThirdPlatformAuthFactory mFactory = null;
    private static volatile ThirdPlatformAuthFactoryManager mManager = null;
    private static final String TAG = "ThirdPlatformAuthFactoryManager";

    public static ThirdPlatformAuthFactoryManager getInstance() {
        // Double-checked locking: the volatile field makes other threads see a fully built manager
        // once it is not null.
        if (mManager == null) {
            synchronized (ThirdPlatformAuthFactoryManager.class) {
                if (mManager == null) {
                    mManager = new ThirdPlatformAuthFactoryManager();
                }
            }
        }
        return mManager;
    }

    public IThirdPlatformAuthFactory getFactory() {
        return mFactory;
    }

    public void setFactory(String who, IThirdPlatformAuthFactory factory) {
        if (TextUtils.isEmpty(who)) {
            LogHandler.e(TAG, "from who is null, return!!!");
            return;
        }
        if (factory == null) {
            LogHandler.e(TAG, "factory is null, return!!!");
            return;
        }
        this.mFactory = factory;
        LogHandler.d(TAG, "who set the IThirdPlatformAuthFactory : " + who);
    }
}
