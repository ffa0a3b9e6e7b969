/*
 * Supplies the images for an Html.ImageGetter. Each image gets an empty UrlDrawable right away,
 * which takes no space, while Glide loads the bitmap in the background. When the bitmap arrives,
 * the callback sizes both drawables, puts the bitmap into the wrapper and sets the TextView's text
 * again so the new size is laid out. The TextView held here is both the width limit and the view
 * that is refreshed.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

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
 * @describe Html 中的图片：先返回一个空的占位图，图片加载完成后填入并刷新 TextView
 */
public class UILImageGetter implements Html.ImageGetter {

    private final TextView mTextView;
    private final Context mContext;

    public UILImageGetter(TextView textView, Context context) {
        this.mTextView = textView;
        this.mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // It is returned before loading ends; with zero bounds it draws nothing and takes no room
        // until the callback sets them.
        final UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(mContext).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), resource);
                int width = resource.getWidth();
                int height = resource.getHeight();
                // 宽度超过 TextView 时按比例缩小
                int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                // maxWidth is 0 or less when the TextView has not been laid out yet, and then the
                // image keeps its own size.
                if (maxWidth > 0 && width > maxWidth) {
                    // Multiplying before dividing keeps integer precision. For example, an 800×600
                    // bitmap in a 400 px content width gives height 600*400/800 = 300 and width
                    // 400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                // Both bounds are set: the wrapper's decide the room the text layout gives the
                // image, and the inner drawable's decide where the bitmap is painted.
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                // Setting the same text again makes the TextView lay out its image spans afresh,
                // so they pick up the bounds set above.
                mTextView.setText(mTextView.getText());
            }
        });
        return urlDrawable;
    }

    /**
     * A wrapper whose own bounds can be set before the image exists; draw does nothing until the
     * callback fills drawable.
     */
    private static class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
