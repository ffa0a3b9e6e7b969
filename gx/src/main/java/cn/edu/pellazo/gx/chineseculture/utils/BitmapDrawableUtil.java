/*
 * RGB_565 uses 2 bytes per pixel instead of 4, with no alpha. For example, a 1080×1920 background
 * takes about 4 MB instead of about 8 MB.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.InputStream;

/**
 * 以 RGB_565 读取图片资源作背景，减少大背景图占用的内存
 */
public class BitmapDrawableUtil {

    private BitmapDrawableUtil() {
    }

    public static void setImageViewBackground(Context context, View view, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Reads the resource's raw bytes, which are then decoded with the options above.
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }
}
