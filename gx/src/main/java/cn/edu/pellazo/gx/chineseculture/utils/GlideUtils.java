/*
 * Loads images into ImageViews with Glide as center-cropped bitmaps, from resource ids or URLs.
 * Loads can be resized, given placeholder and error drawables, or clipped to rounded corners
 * through RoundedCornersTransformation. glideUrl wraps a URL so that Glide sends an Authorization
 * header built from the access token JSON stored through SPUtil under Constants.SP_ACCESS_TOKEN.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.account.AccessTokenEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;

import fm.jiecao.jcvideoplayer_lib.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 *图片加载工具类
 */

public class GlideUtils {

    /**
     * 带请求头
     * @param url
     * @return
     */
    public static GlideUrl glideUrl(String url){
        // Headers are computed inside getHeaders, so the stored token is read on each call rather
        // than once when the GlideUrl is built.
        return  new GlideUrl(url, new Headers() {
            @Override
            public Map<String, String> getHeaders() {
                String tokenStr = (String) SPUtil.get(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, "");
                Gson gson = new Gson();
                AccessTokenEntity accessTokenEntity = gson.fromJson(tokenStr, AccessTokenEntity.class);
                Map<String, String> loginMap = new HashMap<>();
                // When the stored JSON yields no entity, the map stays empty and the image is
                // requested without Authorization.
                if (accessTokenEntity == null) {
                    return loginMap;
                }
                // Token type and access token are joined by a single space to form the header
                // value.
                String value = accessTokenEntity.getTokenType() + " " + accessTokenEntity.getAccessToken();
                loginMap.put("Authorization", value);
                return loginMap;
            }
        });
    }

    /**
     * override fixes the decoded size to width by hight before centerCrop fills the view.
     */
    public static void  loadImage(Context context, int id, int width, int hight, ImageView imageView){
        Glide.
                with(context)
                .load(id)
                .asBitmap()
                .centerCrop()
                .override(width, hight)
                .into(imageView);
    }

    /**
     * Same as the resource-id loadImage, then clips the corners using the given radius, margin 0
     * and corner type.
     */
    public static void  loadRoundImage(Context context, int id, int width, int hight,int radius, RoundedCornersTransformation.CornerType cornerType, ImageView imageView){
        Glide.
                with(context)
                .load(id)
                .asBitmap()
                .centerCrop()
                .override(width, hight)
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context,radius, 0,cornerType)})
                .into(imageView);
    }

    /**
     * errorId is used both as the placeholder while loading and as the fallback on failure.
     */
    public static void loadRoundImage(Context context, String url,int errorId, int width, int hight,int radius, RoundedCornersTransformation.CornerType cornerType, ImageView imageView){
        Glide.
                with(context)
                .load(url)
                .asBitmap()
                .placeholder(errorId)
                .error(errorId)
                .centerCrop()
                .override(width, hight)
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context,radius, 0,cornerType)})
                .into(imageView);
    }

    /**
     * Without override, Glide takes the target size from the ImageView.
     */
    public static void loadRoundImage(Context context, String url,int errorId, int radius, RoundedCornersTransformation.CornerType cornerType, ImageView imageView){
        Glide.
                with(context)
                .load(url)
                .asBitmap()
                .placeholder(errorId)
                .error(errorId)
                .centerCrop()
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context,radius, 0,cornerType)})
                .into(imageView);
    }

    public static void loadImage(Context context,String url,int error,ImageView imageView){
        // A null or empty URL loads the error resource itself, so the view still shows the
        // fallback.
        if (TextUtils.isEmpty(url)){
            Glide.with(context).load(error).asBitmap().placeholder(error).error(error).centerCrop().into(imageView);
        }else{
            Glide.with(context).load(url).asBitmap().placeholder(error).error(error).centerCrop().into(imageView);

        }
    }

    public static void loadImage(Context context, String url, int error, int width, int hight, ImageView imageView){
        Glide.
                with(context)
                .load(url)
                .asBitmap()
                .placeholder(error)
                .error(error)
                .centerCrop()
                .override(width, hight)
                .into(imageView);
    }
}
