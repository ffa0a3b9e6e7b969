/*
 * Builds Retrofit service proxies over OkHttp in three setups: a user-token client, a
 * client-credentials client and a bare client for token requests. Each factory call makes a fresh
 * OkHttpClient and Retrofit from initOkHttpBuilder, sharing only the static disk Cache. On a first
 * 401, the two authenticators fetch a client_credentials token synchronously through
 * createService4Token, save it in UserPrefs and resend the request with it. Login state lives in
 * UserPrefs and the SPUtil isLogin flag, which createApi reads and the authenticators clear.
 */
package cn.edu.pellazo.gx.chineseculture.network;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;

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

public class RetrofitClient {

    /**
     * Any instantiation throws, so the class is used only through its static factories.
     */
    public RetrofitClient() {
        throw new UnsupportedOperationException("cannot be  instantiated");
    }


    /**
     * Chooses by login state: a stored account together with a true isLogin flag gives
     * createAccessApi, anything else createClientApi; for example an account with the flag false
     * still gets createClientApi.
     */
    public static <T> T createApi(Class<T> clazz) {
        if (UserPrefs.getInstance().getAccount() != null
                && (boolean)SPUtil.get(MyApp.getAppContext(),"isLogin",false)) {
            return createAccessApi(clazz);
        }else {
            return createClientApi(clazz);
        }

    }


    /**
     * The token is read once and captured by the Authorization interceptor, so the service keeps
     * sending it after UserPrefs changes; call a factory again to pick up a new token. The token
     * must be non-null.
     */
    public static <T> T createAccessApi(Class<T> clazz) {

        AccessTokenEntity token = UserPrefs.getInstance().getAccessToken();
        // The authenticator is consulted only after a 401 response; the interceptor sets the
        // header before every first attempt.
        OkHttpClient okHttpClient = initOkHttpBuilder()
                .authenticator(new RefreshAuthenticator())// 401时重新获取token
                .addInterceptor(new Authorization(token))
                .build();

        // Relative paths such as courses/{id} resolve against this base; the RxJava and Gson
        // factories let services return Observable or Call with JSON-mapped bodies.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.server("https://edu-api.example/api/"))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(clazz);

    }

    public static <T> T createClientApi(Class<T> clazz) {

        // Every request carries the Basic client header from TokenAuthorization; a 401 goes to
        // RefreshAuthenticatorClient.
        OkHttpClient okHttpClient = initOkHttpBuilder().addInterceptor(new TokenAuthorization())
                .authenticator(new RefreshAuthenticatorClient())
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.server("https://edu-api.example/api/"))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(clazz);

    }

    /**
     * Used by both authenticators with TokenApi; with no authenticator here, a 401 on the token
     * request goes back to the caller instead of re-entering the refresh code.
     */
    public static <T> T createService4Token(Class<T> clazz) {
        OkHttpClient okHttpClient = initOkHttpBuilder().addInterceptor(new TokenAuthorization()).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.server("https://edu-api.example/uc/"))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(clazz);
    }


    /**
     * Created lazily on the first initOkHttpBuilder call and never replaced, so all clients read
     * and write the same entries.
     */
    private static Cache sCache;

    /**
     * Shared builder setup; logging at BASIC level writes only the request and response lines to
     * logcat, not the bodies with their tokens.
     */
    private static OkHttpClient.Builder initOkHttpBuilder() {

        final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            @Override
            public void log(String message) {
                Log.d("httpInfo", message);
            }
        });

        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Serialises creation of the one Cache over the "HttpCache" directory, which every factory
        // call shares.
        synchronized (RetrofitClient.class) {
            // 缓存
            if (sCache == null) {
                File cacheDirectory = new File(MyApp.getAppContext().getCacheDir(), "HttpCache");
                // 10 * 1024 * 1024 = 10,485,760 bytes; OkHttp evicts least-recently-used entries
                // past this size.
                sCache = new Cache(cacheDirectory, 10 * 1024 * 1024);
            }
            // Stetho, as a network interceptor, sees each request as sent, including authenticator
            // retries; the logging interceptor runs once per call.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(sCache)
                    .addInterceptor(httpLoggingInterceptor)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .retryOnConnectionFailure(true)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS);

            try {
                // If building the factory throws, the stack trace is printed and the builder keeps
                // OkHttp's default socket factory.
                builder = builder.sslSocketFactory(getSSLSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return builder;
        }
    }

    /**
     * 网络拦截器
     */
    private static class TokenAuthorization implements Interceptor {
        TokenAuthorization() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            // Credentials are joined as id:secret; for example a:b encodes to YTpi, giving the
            // header Basic YTpi.
            String _client_id = "CLIENT_ID";
            String _client_password = "CLIENT_SECRET";
            String _base=_client_id+":"+_client_password;
            // NO_WRAP keeps the output on one line; the default flag appends a newline, which
            // OkHttp rejects in a header value.
            String authorizationCode = android.util.Base64.encodeToString(_base.getBytes(), Base64.NO_WRAP);
            Request original = chain.request();
            // header() replaces any existing Authorization or User-Agent; method and body are
            // copied over unchanged.
            Request.Builder requestBuilder = original.newBuilder()
                    .header("Authorization", "Basic " + authorizationCode)
                    .header("User-Agent", getUserAgent())
                    .method(original.method(), original.body());

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }


    /**
     * Sends the captured token as type, space, value; for example type Bearer and value t1 give
     * Bearer t1.
     */
    private static class Authorization implements Interceptor {

        private AccessTokenEntity token;

        Authorization(AccessTokenEntity token) {
            this.token = token;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .header("Authorization",token.getTokenType() + " " + token.getAccessToken())
                    .header("User-Agent", getUserAgent())
                    .method(original.method(), original.body());

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

    private static String getUserAgent() {
        // For example manufacturer Acme, model X1 and release 12 give (Acme/X1) Android/12.
        return "(" + Build.MANUFACTURER + "/" + Build.MODEL + ") Android/" + Build.VERSION.RELEASE;
    }


    /**
     * 验证token
     */
    private static class RefreshAuthenticator implements Authenticator {

        public RefreshAuthenticator() {

        }

        /**
         * Returning null makes OkHttp hand the 401 response to the caller.
         */
        @Nullable
        @Override
        public Request authenticate(Route route, Response response) throws IOException {

            // On 401 the user is logged out and the "isLogin" flag cleared, then a
            // client_credentials token is fetched synchronously; a retry that fails again is not
            // retried.
            if (response.code() == 401 && response.priorResponse() == null) {
                UserPrefs.getInstance().logout();
                SPUtil.put(MyApp.getAppContext(),"isLogin",false);
                UserPrefs.getInstance().getAccount();
                // The nested client has no authenticator, so a 401 here cannot recurse into this
                // method.
                Call<AccessTokenEntity> refresh_token = RetrofitClient.createService4Token(TokenApi.class)
                        .getClientToken("client_credentials");
                // execute() blocks on the thread running the original call; an IOException
                // propagates and fails that call.
                retrofit2.Response<AccessTokenEntity> refreshResponse = refresh_token.execute();
                if (refreshResponse.isSuccessful()) {
                    AccessTokenEntity offlineToken = refreshResponse.body();
                    UserPrefs.getInstance().saveClientToken(offlineToken);
                    // Copies the failed request with only Authorization replaced; application
                    // interceptors do not run again on this retry, so the new header is the one
                    // sent.
                    return response.request().newBuilder()
                            .header("Authorization", offlineToken.getTokenType() + " " + offlineToken.getAccessToken())
                            .build();
                }
            }
            // Reached for any other code, a 401 that follows an earlier response, or an
            // unsuccessful refresh.
            return null;
        }
    }

    /**
     * Same flow as RefreshAuthenticator for clients from createClientApi, but it clears the flag
     * before logging out and also stores the new token as JSON.
     */
    private static class RefreshAuthenticatorClient implements Authenticator {

        public RefreshAuthenticatorClient() {

        }

        @Nullable
        @Override
        public Request authenticate(Route route, Response response) throws IOException {

            // priorResponse() is null only on a response that is not itself a retry or redirect,
            // so no retry follows a retry.
            if (response.code() == 401 && response.priorResponse() == null) {
                SPUtil.put(MyApp.getAppContext(),"isLogin",false);
                UserPrefs.getInstance().logout();
                Call<AccessTokenEntity> refresh_token = RetrofitClient.createService4Token(TokenApi.class)
                        .getClientToken("client_credentials");
                retrofit2.Response<AccessTokenEntity> refreshResponse = refresh_token.execute();
                if (refreshResponse.isSuccessful()) {
                    AccessTokenEntity offlineToken = refreshResponse.body();
                    UserPrefs.getInstance().saveClientToken(offlineToken);
                    // Serialises the same body again with Gson and stores the string through
                    // SPUtil under Constants.SP_ACCESS_TOKEN.
                    SPUtil.put(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN,  new Gson().toJson(refreshResponse.body()));
                    LogUtils.e("authenticate TOKEN refreshed");
                    return response.request().newBuilder()
                            .header("Authorization", offlineToken.getTokenType() + " " + offlineToken.getAccessToken())
                            .build();
                }
            }
            return null;
        }
    }


    public static javax.net.ssl.SSLSocketFactory getSSLSocketFactory() throws Exception {
        // 使用系统默认的证书信任管理器
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);

        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a new SecureRandom seeds the
        // context.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

        return sslContext.getSocketFactory();
    }
}
