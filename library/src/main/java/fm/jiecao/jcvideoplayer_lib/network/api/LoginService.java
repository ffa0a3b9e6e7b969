/*
 * Retrofit API for the OAuth token endpoint and a login call; each method returns a Call that the
 * caller must execute or enqueue.
 */
package fm.jiecao.jcvideoplayer_lib.network.api;

import fm.jiecao.jcvideoplayer_lib.network.AccessTokenEntity;
import fm.jiecao.jcvideoplayer_lib.network.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 创建 LoginService
 */

public interface LoginService {

    /**
     * The three token methods POST to the same oauth/token path as form-encoded fields; only the
     * fields sent, such as grant_type, credentials or refresh_token, differ.
     */
    @POST("oauth/token")
    @FormUrlEncoded
    Call<AccessTokenEntity> getClientToken(@Field("grant_type") String grant_type);

    @POST("oauth/token")
    @FormUrlEncoded
    Call<AccessTokenEntity> getNewAccessToken(@Field("username") String username, @Field("password") String password, @Field("grant_type") String grant_type);

    @POST("oauth/token")
    @FormUrlEncoded
    Call<AccessTokenEntity> getRefreshAccessToken(@Field("refresh_token") String refresh_token ,@Field("grant_type") String grant_type);
    /**
     * 用户登录，要求POST方法
     *
     * @return
     */
    @POST("guoxue/login")
    Call<User> login();

}
