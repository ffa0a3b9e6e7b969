/*
 * Maps a UC environment to the base URL of the virtual organization service; a null environment,
 * Product, and any value without its own case all get the production URL.
 */
package com.nd.android.smartcan.vorg;

import com.nd.smartcan.accountclient.UCEnv;

public final class EnvBaseUrls {
    
    public static String getBaseUrl(UCEnv env) {
        String baseUrl;
        if (env == null) {
            baseUrl = "https://ucvorg.example/";
        }else {
            switch (env) {
            case Development:
                baseUrl = "http://virtual-organization.dev.example/";
                break;
            case Test:
                baseUrl = "http://virtual-organization.debug.example/";
                break;
            case QA:
                baseUrl = "http://virtual-organization.qa.example/";
                break;
            case PreProduct:
                baseUrl = "http://virtual-organization.beta.example/";
                break;
            case PartyHome:
                baseUrl = "https://vorg.partyhome.example/";
                break;
            case Product:
            default:
                baseUrl = "https://ucvorg.example/";
                break;
            }
        }
        // Every URL ends in a slash because VORGManager.setEnv appends "v0.1/" directly.
        return baseUrl;
    }
}
