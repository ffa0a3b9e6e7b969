/*
 * Declares login-related Retrofit endpoints: OAuth token grants, a login call, third-party
 * sign-in, phone verification, password reset, user info and a phone check. Responses typed Map
 * are parsed by Gson into untyped maps. The two usersVerifyPhone overloads differ by verb: GET
 * sends a phone and a code, while POST sends only the phone.
 */
package cn.edu.pellazo.lcell.chineseculture.network.api;

import cn.edu.pellazo.lcell.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.LoginEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.User;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginService {

    /**
     * Password grant that sends the username and password as form fields to oauth/token.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getNewAccessToken(@Field("username")String username,
                                              @Field("password") String password,
                                              @Field("grant_type") String grant_type);

    /**
     * Sends only grant_type, the same form as getClientToken below.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getOfflineToken(@Field("grant_type") String grant_type);

    /**
     * Refresh grant that exchanges a refresh token for a new AccessTokenEntity.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getRefreshAccessToken(@Field("refresh_token")String refreshToken, @Field("grant_type") String grant_type);

    /**
     * TODO
     * 模拟登陆
     */
    @POST("guoxue/login")
    Call<User> login();

    /**
     * 更新客户端token
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenEntity> getClientToken(@Field("grant_type") String grant_type);


    /**
     * 第三方登录
     */
    @POST("users/social?source=slp")
    Call<LoginEntity> signIn(@Body Map map);



    //验证接口
    @GET("users/verify_phone")
    Call<Map> usersVerifyPhone(@Query("phone") String phone,@Query("code")String code);

    //重置密码接口
    @FormUrlEncoded
    @POST("users/reset_password")
    Call<ResponseBody> usersResetPassword(@Field("phone") String phone,@Field("code")String code,@Field("password")String password);


    //发送验证码
    //users/verify_phone?phone=
    @FormUrlEncoded
    @POST("users/verify_phone")
    Call<Map> usersVerifyPhone(@Field("phone") String phone);

    //用户信息查询
    @GET("v1/users/actions/get_user_info")
    Call<Map> getUserInfo();


    // 手机号 检测
    @GET("user/check")
    Call<ResponseBody> userCheck(@Query("phone") String phone);
}
