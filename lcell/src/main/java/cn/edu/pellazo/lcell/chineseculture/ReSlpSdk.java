/*
 * Configures the account environment once per process: the first initialize call sets UCManager's
 * environment and turns on VORG_FEP login in VORGManager.
 */
package cn.edu.pellazo.lcell.chineseculture;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;

public class ReSlpSdk {
    private static volatile ReSlpSdk mInstance = null;

    private ReSlpSdk(UCEnv mUcenv) {
        UCManager.getInstance().setEnv(mUcenv);

        VORGManager.getInstance().initVORGManager("VORG_FEP");
        VORGManager.getInstance().setLoginOnVORG(true);
    }


    /**
     * Double-checked locking on the volatile field allows only one construction, so later calls
     * ignore their ucenv argument.
     */
    public static void initialize(UCEnv ucenv) {
        if (mInstance == null) {
            synchronized (ReSlpSdk.class) {
                if (mInstance == null) {
                    mInstance = new ReSlpSdk(ucenv);
                }
            }
        }
    }
}
