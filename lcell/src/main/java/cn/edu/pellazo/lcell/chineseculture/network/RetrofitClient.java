/*
 * Builds Retrofit service proxies for the app's API in three forms, all on one shared OkHttp setup
 * with logging, a 10 MiB disk cache, timeouts and a system-trust TLS factory. createApi chooses
 * between a client that carries the saved user access token and one that sends a fixed Basic
 * client credential, based on whether an account exists and on the stored isLogin flag. On a first
 * 401, either client's authenticator clears the login, fetches a client_credentials token through
 * the separate auth base URL, saves it and retries the request once with that token. Because
 * isLogin is then false, the next createApi call takes the client path.
 */
package cn.edu.pellazo.lcell.chineseculture.network;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;

import fm.jiecao.jcvideoplayer_lib.Constants;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * description: 网络接口创建
 */

public class RetrofitClient {
    /**
     * Used by the user-token client. OkHttp calls it after an authentication challenge; returning
     * null gives up and hands the caller the original response, while returning a request retries
     * with that request.
     */
    private static class RefreshAuthenticator implements Authenticator {
        @Nullable
        @Override
        public Request authenticate(Route route, Response response) throws IOException {
            // priorResponse() is null only when this response did not follow an earlier redirect
            // or auth retry, so each call is retried at most once and a second 401 falls through
            // to null instead of looping through token fetches.
            if (response.code() == 401 && response.priorResponse() == null) {
                // The session and isLogin are cleared before the token request, so even if that
                // request fails, later createApi calls see isLogin false and build client APIs.
                UserPrefs.getInstance().logout();
                //设置全局登陆状态为 false
                SPUtil.put(MyApp.getAppContext(), "isLogin", false);
                UserPrefs.getInstance().getAccount();

                // Runs synchronously on the OkHttp thread handling the failed call. The token
                // client has no authenticator, so a 401 from the token endpoint comes back as an
                // unsuccessful response rather than being retried.
                Call<AccessTokenEntity> refresh_token = createService4Token(TokenApi.class).getClientToken("client_credentials");
                retrofit2.Response<AccessTokenEntity> refreshResponse = refresh_token.execute();
                // When the token call fails, nothing is retried and the original 401 reaches the
                // caller.
                if (refreshResponse.isSuccessful()) {
                    AccessTokenEntity tokenEntity = refreshResponse.body();
                    UserPrefs.getInstance().saveClientToken(tokenEntity);
                    // The retry copies the already-intercepted request, keeping User-Agent, with
                    // only Authorization replaced. OkHttp sends it below the application
                    // interceptors, so Authorization cannot overwrite the new header with the old
                    // token.
                    return response.request().newBuilder()
                            .header("Authorization", tokenEntity.getTokenType() + " " + tokenEntity.getAccessToken())
                            .build();
                }
            }
            return null;
        }
    }
    /**
     * 更新clien token
     */
    private static class RefreshAuthenticatorClient implements Authenticator {
        /**
         * Variant for the client-credential API with the same single retry; it also stores the new
         * token as JSON in shared preferences under Constants.SP_ACCESS_TOKEN.
         */
        @Nullable
        @Override
        public Request authenticate(Route route, Response response) throws IOException {
            if (response.code() == 401 && response.priorResponse() == null) {
                SPUtil.put(MyApp.getAppContext(), "isLogin", false);
                UserPrefs.getInstance().logout();
                Call<AccessTokenEntity> refresh_token = createService4Token(TokenApi.class).getClientToken("client_credentials");
                retrofit2.Response<AccessTokenEntity> refreshResponse = refresh_token.execute();
                if (refreshResponse.isSuccessful()) {
                    AccessTokenEntity tokenEntity = refreshResponse.body();
                    UserPrefs.getInstance().saveClientToken(tokenEntity);
                    // 保存用户自身的资料（未登陆）
                    SPUtil.put(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, new Gson().toJson(refreshResponse.body()));
                    return response.request().newBuilder()
                            .header("Authorization", tokenEntity.getTokenType() + " " + tokenEntity.getAccessToken())
                            .build();
                }
            }
            return null;
        }
    }

    private static class TokenAuthorization implements Interceptor{

        @Override
        public Response intercept(Chain chain) throws IOException {

            // Used for token requests and the client API: every request gets a Basic header built
            // from this fixed principal string.
            final String principal = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET";

            // NO_WRAP keeps the Base64 output on one line; a line break inside a header value
            // would make the header invalid.
            String authorizationCode = Base64.encodeToString(principal.getBytes(), Base64.NO_WRAP);

            Request original = chain.request();

            // header() replaces any existing Authorization or User-Agent value instead of adding a
            // second one; the method and body are copied unchanged.
            Request.Builder requestBuilder = original.newBuilder()
                    .header("Authorization", "Basic " + authorizationCode)
                    .header("User-Agent", getUserAgent())
                    .method(original.method(), original.body());

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

    private static class Authorization implements Interceptor {
        /**
         * Captured when the client is built and never reread, so a token saved later only reaches
         * clients built by a later createApi or createAccessApi call.
         */
        private AccessTokenEntity token;

        Authorization(AccessTokenEntity token) {
            super();
            this.token = token;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Request original = chain.request();
            // Requires a non-null token. The header joins the token type and value with one space;
            // for example, type bearer and value abc give "bearer abc".
            Request.Builder requestBuilder = original.newBuilder()
                    .header("Authorization", token.getTokenType() + " " + token.getAccessToken())
                    .header("User-Agent", getUserAgent())
                    .method(original.method(), original.body());
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

    /**
     * Static-only holder; the public constructor throws, so no instance can be made.
     */
    public RetrofitClient() {
        throw new UnsupportedOperationException("cannot be  instantiated");
    }

    /**
     * Token过期之后自动处理
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T createApi(Class<T> clazz){
        //Todo 修改获取token的判断条件
        if(UserPrefs.getInstance().getAccount() != null && (boolean)SPUtil.get(MyApp.getAppContext(),"isLogin",false)){
            // Both conditions must hold; an account with isLogin false or unset still gets the
            // client API.
            return createAccessApi(clazz);
        }else{
            // Reached when there is no account, or when isLogin is false or missing, since the
            // lookup defaults to false.
            return createClientApi(clazz);
        }
    }


    /**
     * @param clazz 数据类
     * @param <T>  模型类
     * @return 请求的类
     */
    public static <T> T createAccessApi(Class<T> clazz) {

        // Read once here and bound into the Authorization interceptor for the life of this client.
        AccessTokenEntity token = UserPrefs.getInstance().getAccessToken();

        // Each call builds a new OkHttpClient and Retrofit; only the Cache is shared between them.
        OkHttpClient client = initOkHttpBuilder()
                .authenticator(new RefreshAuthenticator())
                .addInterceptor(new Authorization(token))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.server("https://api.gx.example/api/"))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(clazz);
    }

    public static <T> T createClientApi(Class<T> clazz) {
        // Application interceptors run in the order they are added, so the logging interceptor
        // from initOkHttpBuilder sees each request before the Basic header is set; at BASIC level,
        // headers are not logged anyway.
        OkHttpClient client = initOkHttpBuilder()
                .addInterceptor(new TokenAuthorization())
                .authenticator(new RefreshAuthenticatorClient())
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.server("https://api.gx.example/api/"))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(clazz);
    }



    public static <T> T createService4Token(Class<T> clazz) {
        // No authenticator is set, so a 401 here is never retried; this keeps the authenticators'
        // own token fetch from recursing into another token fetch.
        OkHttpClient client = initOkHttpBuilder()
                .addInterceptor(new TokenAuthorization())
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.server("https://auth.gx.example/uc/"))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(clazz);
    }

    /**
     * Created lazily in initOkHttpBuilder under the class lock and shared by every client built
     * here.
     */
    private static Cache sCache;

    /**
     * Each call builds a new builder sharing one Cache on the cache directory; the lock stops two
     * threads from creating the cache at once.
     */
    private static OkHttpClient.Builder initOkHttpBuilder() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("httpInfo", message);
            }
        });
        //等级：基本、头信息、包体
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        synchronized (RetrofitClient.class) {
            //构建缓存
            if (sCache == null) {
                // The size limit is 1024 * 1024 * 10 = 10,485,760 bytes, stored in HttpCache under
                // the app cache directory.
                sCache = new Cache(new File(MyApp.getAppContext().getCacheDir(), "HttpCache"),
                        1024 * 1024 * 10);
            }
            // retryOnConnectionFailure lets OkHttp retry on connection problems; connecting may
            // take up to 30 s, and each read or write up to 20 s.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(sCache)
                    .addInterceptor(loggingInterceptor)
                    //stetho调试
                    .addNetworkInterceptor(new StethoInterceptor())
                    //错误重连
                    .retryOnConnectionFailure(true)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS);
            try {
                // If the factory cannot be built, the stack trace is printed and the builder keeps
                // OkHttp's default socket factory.
                builder = builder.sslSocketFactory(getSSLSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return builder;
        }
    }

    private static String getUserAgent() {
        // The format is (manufacturer/model) Android/release, with values taken from
        // android.os.Build.
        return "(" + Build.MANUFACTURER + "/" + Build.MODEL + ") Android/" + Build.VERSION.RELEASE;
    }

    public static javax.net.ssl.SSLSocketFactory getSSLSocketFactory() throws Exception {
        // 使用系统默认的证书校验
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is presented.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext.getSocketFactory();
    }

}
