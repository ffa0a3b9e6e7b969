/*
 * Retrofit form POSTs to oauth/token for a username-password grant, a bare grant type and a
 * refresh-token grant, each parsed as AccessTokenEntity.
 */
package cn.edu.pellazo.gx.chineseculture.network;

import cn.edu.pellazo.gx.chineseculture.account.AccessTokenEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TokenApi {

    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getAccessToken(@Field("username") String loginName, @Field("password") String password, @Field("grant_type") String grantType);

    /**
     * Sends only grant_type; the authenticators pass client_credentials and rely on the Basic
     * client header.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getClientToken(@Field("grant_type") String grantType);

    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getRefreshAccessToken(@Field("refresh_token") String refreshToken, @Field("grant_type") String grantType);
}
