/*
 * Html.ImageGetter for showing remote images in a TextView. getDrawable returns an empty
 * UrlDrawable at once and starts a Glide load. When the bitmap arrives, the callback scales it to
 * the TextView's content width, stores it in the wrapper, and sets the same text again so the
 * TextView lays out with the new size.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Html 中的网络图片：先返回空的占位图，图片加载完成后按 TextView 宽度缩放并刷新文字
 */
public class UILImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;

    public UILImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The same instance is returned now and filled in later by the callback.
        final UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // Content width. Before layout it is zero or less, and the image then keeps its
                // natural size.
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // Keeps the aspect ratio: 1200x800 into 600 gives 800*600/1200 = 400.
                    // Multiplying first avoids truncating to zero.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                drawable.setBounds(0, 0, width, height);
                // The wrapper's bounds decide the space the span takes, and the inner drawable's
                // bounds decide how it is drawn.
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                // Setting the same text forces the spans to be measured again.
                textView.setText(textView.getText());
            }
        });
        return urlDrawable;
    }

    private static class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until the load finishes.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
