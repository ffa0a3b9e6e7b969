package cn.edu.pellazo.lcell.chineseculture.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.account.AccessTokenEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.google.gson.Gson;
import com.youth.banner.loader.ImageLoader;

import fm.jiecao.jcvideoplayer_lib.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The auth header is read from stored preferences each time Glide requests the headers, so a token
 * refresh takes effect on later loads.
 */
public class GlideUtils {

    // 带授权头的图片地址
    public static GlideUrl glideUrl(String imagePath){
        return new GlideUrl(imagePath, new Headers() {
            @Override
            public Map<String, String> getHeaders() {
                String tokenStr = (String) SPUtil.get(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, "");
                // No stored token gives an empty string, which Gson turns into null, so no auth
                // header is sent then.
                AccessTokenEntity token = new Gson().fromJson(tokenStr, AccessTokenEntity.class);
                Map<String, String> header = new HashMap<>();
                if (token != null) {
                    header.put("Authorization", token.getTokenType()+ " " + token.getAccessToken());
                }
                return header;
            }
        });
    }

    /**
     * banner 封面加载
     */
    public static class GlideImageLoaderUtil extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            // A local picture comes as its resource id; a server picture as a URL that needs the token.
            if (path instanceof Integer) {
                Glide.with(context).load((Integer) path).into(imageView);
                return;
            }
            Glide.with(context).load(glideUrl((String) path))
                    .into(imageView);
        }
    }



}
