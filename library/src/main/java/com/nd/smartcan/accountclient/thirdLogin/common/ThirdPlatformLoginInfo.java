/*
 * Value object for what a third-party login returns after the user authorizes: user ID, access
 * token, refresh token and an invalid time held as a long. The constructor is private, so
 * instances come only from the nested builder, whose build copies its current values into a new
 * object. Strings never set stay null, and the invalid time defaults to 0.
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;

import java.io.Serializable;

/**
 * <p>Title:   用户第三方登录授权后获取的对象</p>
 */
public final class ThirdPlatformLoginInfo implements IThirdPlatformLoginInfo, Serializable {

    private static final long serialVersionUID = -2731136783552100949L;
    private String mStrAccessToken;
    private long mlInvalidTime;
    private String mStrRefreshToken;
    private String mStrUserID;

    /**
     * Private so that the builder is the only way to create an instance.
     */
    private ThirdPlatformLoginInfo(LoginInfoBuilder builder) {
        mStrUserID = builder.mStrUserID;
        mStrAccessToken = builder.mStrAccessToken;
        mlInvalidTime = builder.mlInvalidTime;
        mStrRefreshToken = builder.mStrRefreshToken;
    }

    @Override
    public String getAccessToken() {
        return mStrAccessToken;
    }

    @Override
    public long getInvalidTime() {
        return mlInvalidTime;
    }

    @Override
    public String getRefreshToken() {
        return mStrRefreshToken;
    }

    @Override
    public String getUserID() {
        return mStrUserID;
    }

    /**
     * 构建器
     */
    public static final class LoginInfoBuilder {

        private String mStrUserID;
        private String mStrAccessToken;
        private String mStrRefreshToken;
        private long mlInvalidTime;

        public ThirdPlatformLoginInfo build() {
            return new ThirdPlatformLoginInfo(this);
        }

        public LoginInfoBuilder setAccessToken(String mStrAccessToken) {
            this.mStrAccessToken = mStrAccessToken;
            return this;
        }

        /**
         * Stored as given with no range or unit check; if never called, getInvalidTime returns 0.
         */
        public LoginInfoBuilder setInvalidTime(long mlInvalidTime) {
            this.mlInvalidTime = mlInvalidTime;
            return this;
        }

        public LoginInfoBuilder setRefreshToken(String mStrRefreshToken) {
            this.mStrRefreshToken = mStrRefreshToken;
            return this;
        }

        public LoginInfoBuilder setUserID(String mStrUserID) {
            this.mStrUserID = mStrUserID;
            return this;
        }
    }
}
