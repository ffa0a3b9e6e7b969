/*
 * Maps each UC environment to the root addresses of the UC service, the CS session service and the
 * CS service, with no-argument variants fixed to Product. Each lookup is a switch in which null
 * and unlisted environments fall through to Product. Every root ends with a slash, so a version
 * path is appended directly. The class also keeps one process-wide UCUri provider, set through
 * setUcUri.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.UCEnv;

/**
 * UC环境与服务地址的对应：UC服务、CS会话服务与CS服务的根地址（各自再加版本路径使用）
 */
public final class MAFUri {

    /**
     * 提供HttpConfig中UCBaseUrl取值的对象（虚拟组织登录时由VORGManager设置）
     */
    public interface UCUri {
        String getHttpConfigValueUcBaseUrl();
    }

    /**
     * Volatile so a provider set on one thread is visible to readers on other threads; null until
     * setUcUri is called.
     */
    private static volatile UCUri ucUri;

    private MAFUri() {
    }

    /**
     * 设置UCBaseUrl的提供者
     */
    public static void setUcUri(UCUri uri) {
        ucUri = uri;
    }

    /**
     * 默认环境（Product）的UC服务地址
     */
    public static String getUcServerUrl() {
        return getUcServerUrl(UCEnv.Product);
    }

    public static String getCsSessionUrl() {
        return getCsSessionUrl(UCEnv.Product);
    }

    public static String getCsBaseUrl() {
        return getCsBaseUrl(UCEnv.Product);
    }

    /**
     * 指定环境的UC服务地址；环境为null时同Product
     */
    public static String getUcServerUrl(UCEnv env) {
        // A null env is mapped before the switch, because switching on a null enum throws
        // NullPointerException. Product shares the default branch, so an environment without its
        // own case gets the production root.
        switch (env == null ? UCEnv.Product : env) {
            // Development, Test, QA and PreProduct roots use http; AWS, PartyHome and Product
            // roots use https.
            case Development:
                return "http://uc.dev.example/";
            case Test:
                return "http://uc.debug.example/";
            case QA:
                return "http://uc.qa.example/";
            case PreProduct:
                return "http://uc.beta.example/";
            case AWS:
                return "https://uc.aws.example/";
            case PartyHome:
                return "https://uc.partyhome.example/";
            case Product:
            default:
                return "https://uc.example/";
        }
    }

    /**
     * Uses the same environment mapping and null handling as getUcServerUrl; all three switches
     * must stay in step when an environment is added.
     */
    public static String getCsSessionUrl(UCEnv env) {
        switch (env == null ? UCEnv.Product : env) {
            case Development:
                return "http://cs-session.dev.example/";
            case Test:
                return "http://cs-session.debug.example/";
            case QA:
                return "http://cs-session.qa.example/";
            case PreProduct:
                return "http://cs-session.beta.example/";
            case AWS:
                return "https://cs-session.aws.example/";
            case PartyHome:
                return "https://cs-session.partyhome.example/";
            case Product:
            default:
                return "https://cs-session.example/";
        }
    }

    public static String getCsBaseUrl(UCEnv env) {
        switch (env == null ? UCEnv.Product : env) {
            case Development:
                return "http://cs.dev.example/";
            case Test:
                return "http://cs.debug.example/";
            case QA:
                return "http://cs.qa.example/";
            case PreProduct:
                return "http://cs.beta.example/";
            case AWS:
                return "https://cs.aws.example/";
            case PartyHome:
                return "https://cs.partyhome.example/";
            case Product:
            default:
                return "https://cs.example/";
        }
    }
}
