/*
 * Sets an image resource as an ImageView background, decoding bitmaps at two bytes per pixel.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * @describe 以 RGB_565 解码的图片作为背景，减少大图占用的内存
 */
public class BitmapDrawableUtil {

    public static void setImageViewBackground(Context context, ImageView imageView, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha, so transparent parts of the image are not kept. A 1080x1920 image
        // takes about 4 MB instead of about 8 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap == null) {
            // not a bitmap resource (for example a shape): use it as it is
            imageView.setBackgroundResource(resId);
            return;
        }
        imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }
}
