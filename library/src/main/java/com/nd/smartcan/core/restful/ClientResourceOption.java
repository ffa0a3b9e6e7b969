/*
 * Turns URL conversion for network requests on or off for the whole app: enabling sets the
 * DnsOptimizer singleton as the NetworkOptions URL converter, and disabling clears it with null.
 */
package com.nd.smartcan.core.restful;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.android.smartcan.network.dns.DnsOptimizer;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * ClientResource 的有关选项
 */
public final class ClientResourceOption {

    /**
     * Private, so the class is used only through its static method.
     */
    private ClientResourceOption() {
        super();
    }

    /**
     * 是否启用网络转换器
     * @param enable true:启用
     */
    public static void enableNetworkConverter(boolean enable) {
        // 启用时使用DnsOptimizer作为URL转换器
        NetworkOptions.setUrlConverter(enable ? DnsOptimizer.getInstance() : null);
        Logger.i("ClientResourceOption", "enableNetworkConverter " + enable);
    }
}
