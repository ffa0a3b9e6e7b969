/*
 * Retrofit endpoints for login: OAuth token grants posted as forms to oauth/token, syncing login
 * state, social sign-in, user info, phone checks, verification codes and password reset.
 */
package cn.edu.pellazo.gx.chineseculture.network.api;

import cn.edu.pellazo.gx.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.gx.chineseculture.entity.LoginEntity;
import cn.edu.pellazo.gx.chineseculture.entity.User;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Several methods share oauth/token and differ only by form fields; usersVerifyPhone is overloaded
 * as a GET with phone and code queries and as a form POST with phone alone.
 */
public interface LoginService {
    /**
     * 获取用户访问令牌
     *
     * @param name     用户名
     * @param password 密码
     * @param grant    授权类型
     * @return call（返回值为访问令牌
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getNewAccessToken(@Field("username") String name,
                                              @Field("password") String password,
                                              @Field("grant_type") String grant);

    /**
     * 获取refresh_token
     *
     * @return call
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getOfflineToken(@Field("grant_type") String grant);
    /**
     * Sends the same single grant_type form as getOfflineToken above; the two differ only in name.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getClientToken(@Field("grant_type") String grant);

    /**
     * 同步登录态
     *
     * @return call
     */
    @POST("guoxue/login")
    Call<User> login();

    /**
     * 描述：发送第三方登录回调code接口
     */
    @POST("users/social?source=slp")
    Call<LoginEntity> signIn(@Body Map map);

    /**
     * 获取用户信息
     *
     * @return
     */
    @GET("v1/users/actions/get_user_info")
    Call<Map> getUserInfo();

    /**
     * Refresh grant: sends the refresh token with the given grant type, the same form as
     * TokenApi.getRefreshAccessToken.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getRefreshAccessToken(@Field("refresh_token") String refreshToken, @Field("grant_type") String grantType);


    /**
     * 用户是否存在 /api/user/check?phone={phone}
     */
    @GET("user/check")
    Call<ResponseBody> userCheck(@Query("phone") String phone);

    /**
     * 验证验证码 /api/users/verify_phone?phone={phone}&code={code}
     */

    @GET("users/verify_phone")
    Call<Map> usersVerifyPhone(@Query("phone") String phone, @Query("code") String code);

    /**
     * 发送验证码 /api/users/verify_phone
     * param phone
     */
    @FormUrlEncoded
    @POST("users/verify_phone")
    Call<Map> usersVerifyPhone(@Field("phone") String phone);

    /**
     * 重置密码 /api/users/reset_password
     * post
     * phone, code, password
     */
    @FormUrlEncoded
    @POST("users/reset_password")
    Call<ResponseBody> usersResetPassword(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);

}
