/*
 * Retrofit calls to the auth server's oauth/token endpoint, each posted as a form.
 * createService4Token builds it with the Basic-header client, and both authenticators call
 * getClientToken with client_credentials.
 */
package cn.edu.pellazo.lcell.chineseculture.network;

import cn.edu.pellazo.lcell.chineseculture.account.AccessTokenEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 刷新token
 */
public interface TokenApi {
    /**
     * Password grant carrying the user's name and password.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getAccessToken(@Field("username") String username,
                                           @Field("password") String password,
                                           @Field("grant_type") String grant_type);

    /**
     * Refresh grant that exchanges a refresh token.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getRefreshAccessToken(@Field("refresh_token") String refreshToken,
                                                  @Field("grant_type") String grant_type);

    //游客身份登陆
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getClientToken(@Field("grant_type") String grant_type);


}
