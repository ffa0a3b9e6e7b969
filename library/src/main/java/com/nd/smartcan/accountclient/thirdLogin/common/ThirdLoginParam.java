/*
 * Bundle of third-party login settings: app key, secret, redirect URL, scope, platform type and
 * extra info. It is filled through the nested builder and read back through the IThirdLoginParam
 * getters, and it has no setters of its own. The builder's setters return the builder so calls
 * chain, and build copies the current values into a new instance. Values never set stay null, and
 * nothing is validated.
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;

import java.io.Serializable;

/**
 * <p>Title:  第三方登录参数</p>
 */
public final class ThirdLoginParam implements IThirdLoginParam, Serializable {

    /**
     * Fixed serial version, so serialized instances keep matching this class as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -7466650965135996852L;

    private String mstrAppKey;
    private String mstrRedirectURL;
    private String mstrScope;
    private String mstrThirdPlatFormType;
    private String mstrAppSecret;
    private String mExtraInfo;

    /**
     * Copies the builder field by field, so changing the builder afterwards does not touch
     * instances already built.
     */
    public ThirdLoginParam(LoginParamBuilder builder) {
        mstrAppKey = builder.mstrAppKey;
        mstrRedirectURL = builder.mstrRedirectURL;
        mstrScope = builder.mstrScope;
        mstrThirdPlatFormType = builder.mstrThirdPlatFormType;
        mstrAppSecret = builder.mstrAppSecret;
        mExtraInfo = builder.mExtraInfo;
    }

    @Override
    public String getAppKey() {
        return mstrAppKey;
    }

    @Override
    public String getAppSecret() {
        return mstrAppSecret;
    }

    @Override
    public String getExtraInfo() {
        return mExtraInfo;
    }

    @Override
    public String getPlatformType() {
        return mstrThirdPlatFormType;
    }

    @Override
    public String getRedirectURL() {
        return mstrRedirectURL;
    }

    @Override
    public String getScope() {
        return mstrScope;
    }

    /**
     * 构建器
     */
    public static final class LoginParamBuilder {

        private String mstrAppKey;
        private String mstrRedirectURL;
        private String mstrScope;
        private String mstrThirdPlatFormType;
        private String mstrAppSecret;
        private String mExtraInfo;

        /**
         * Each call makes a new object from the builder's current values. For example, set scope
         * A, build, set scope B and build again gives two objects, one with scope A and one with
         * scope B.
         */
        public ThirdLoginParam build() {
            return new ThirdLoginParam(this);
        }

        public LoginParamBuilder setAppKey(String mstrAppKey) {
            this.mstrAppKey = mstrAppKey;
            return this;
        }

        public LoginParamBuilder setAppSecret(String mstrAppSecret) {
            this.mstrAppSecret = mstrAppSecret;
            return this;
        }

        public LoginParamBuilder setExtraInfo(String mExtraInfo) {
            this.mExtraInfo = mExtraInfo;
            return this;
        }

        public LoginParamBuilder setPlatFormType(String mstrThirdPlatFormType) {
            this.mstrThirdPlatFormType = mstrThirdPlatFormType;
            return this;
        }

        public LoginParamBuilder setRedirectURL(String mstrRedirectURL) {
            this.mstrRedirectURL = mstrRedirectURL;
            return this;
        }

        public LoginParamBuilder setScope(String mstrScope) {
            this.mstrScope = mstrScope;
            return this;
        }
    }
}
