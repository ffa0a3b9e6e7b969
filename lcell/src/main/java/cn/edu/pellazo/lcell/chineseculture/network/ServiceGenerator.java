/*
 * Builds Retrofit service proxies on OkHttp clients that share logging, timeouts, a device
 * User-Agent and an Authorization header. Each call creates a fresh client and Retrofit instance,
 * converts bodies with Gson and adapts calls to RxJava observables. The two entry points differ
 * only in their interceptor and base URL.
 */
package cn.edu.pellazo.lcell.chineseculture.network;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.BuildConfig;
import cn.edu.pellazo.lcell.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.config.Config;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * description: 接口创建（BuildConfig.API_BASE_URL / TOKEN_BASE_URL，经 Config.server 可指向其它服务器）
 * createService sends the token held by UserPrefs (the user's once logged in, else the guest
 * token), read again for every request; createService4Token sends the app's client credentials.
 */
public class ServiceGenerator {

    /**
     * A static factory only; it cannot be instantiated.
     */
    private ServiceGenerator() {
    }

    /**
     * @param context the caller; the services share one configuration, whatever the context
     */
    public static <T> T createService(Class<T> serviceClass, Context context) {
        // A new client is built for each call, so services created at different times share no
        // connection pool or cache through this class.
        OkHttpClient client = newClientBuilder()
                .addInterceptor(new TokenInterceptor())
                .build();
        return newRetrofit(Config.server(BuildConfig.API_BASE_URL), client).create(serviceClass);
    }

    /**
     * 获取 token 的接口（oauth/token），以 Basic 方式带上应用的 client 凭证
     */
    public static <T> T createService4Token(Class<T> serviceClass) {
        OkHttpClient client = newClientBuilder()
                .addInterceptor(new ClientInterceptor())
                .build();
        return newRetrofit(Config.server(BuildConfig.TOKEN_BASE_URL), client).create(serviceClass);
    }

    private static Retrofit newRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static OkHttpClient.Builder newClientBuilder() {
        // Added before the auth interceptor, so it runs first and logs the request before
        // Authorization and User-Agent are set.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("httpInfo", message);
            }
        });
        // BASIC logs only the request line and the response status with its size and time, not
        // headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Connecting may take up to 30 s, and a read or write may stall up to 20 s, before the
        // call fails.
        return new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS);
    }

    private static String getUserAgent() {
        // For example "(Maker/Model) Android/<release>", built from the device fields on every
        // request.
        return "(" + Build.MANUFACTURER + "/" + Build.MODEL + ") Android/" + Build.VERSION.RELEASE;
    }

    private static String clientAuthorization() {
        String principal = BuildConfig.APP_CLIENT + ":" + BuildConfig.APP_SECRET;
        // The HTTP Basic form of "client:secret"; NO_WRAP keeps the encoded value on one line, as
        // a header value must be.
        return "Basic " + Base64.encodeToString(principal.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Bearer token of the current session; before any token is stored, the client credentials.
     */
    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Read on every request, so a token that has just been stored or cleared applies to
            // the very next call without recreating the service.
            AccessTokenEntity token = UserPrefs.getInstance().getToken();
            // The type and value are joined with a space: type "bearer" and token "t1" give
            // "bearer t1".
            String authorization = token != null
                    ? token.getTokenType() + " " + token.getAccessToken()
                    : clientAuthorization();
            // header() replaces any value the service method already set, so these two values
            // always take effect.
            Request request = chain.request().newBuilder()
                    .header("Authorization", authorization)
                    .header("User-Agent", getUserAgent())
                    .build();
            return chain.proceed(request);
        }
    }

    private static class ClientInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request().newBuilder()
                    .header("Authorization", clientAuthorization())
                    .header("User-Agent", getUserAgent())
                    .build();
            return chain.proceed(request);
        }
    }
}
