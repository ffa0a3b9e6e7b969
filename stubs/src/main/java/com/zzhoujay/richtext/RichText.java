// Stand-in for the zzhoujay RichText com.zzhoujay.richtext.RichText: sets HTML into a TextView
// (android.text.Html) and loads its <img> images in the background. Size of a shown image: the
// SizeHolder size after ImageFixCallback.onSizeReady (the original size unless changed), fitted to the
// TextView's width when autoFix is on, then whatever onImageReady sets on the ImageHolder. The sizes
// written in the <img> tags are not read (as resetSize(true) asks).
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.ImageFixCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RichText {

    private final String source;
    private boolean autoFix;
    private ImageFixCallback callback;

    private RichText(String source) {
        this.source = source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    /** Fit each image to the TextView's width. */
    public RichText autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    /** Whether to drop the sizes written in the <img> tags: this stand-in never reads them. */
    public RichText resetSize(boolean resetSize) {
        return this;
    }

    public RichText fix(ImageFixCallback callback) {
        this.callback = callback;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void into(final TextView textView) {
        textView.setText(Html.fromHtml(source == null ? "" : source, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                ImageHolder holder = new ImageHolder(src);
                LoadedDrawable drawable = new LoadedDrawable();
                if (callback != null) {
                    callback.onInit(holder);
                }
                load(holder, drawable, textView);
                return drawable;
            }
        }, null));
    }

    private void load(final ImageHolder holder, final LoadedDrawable drawable, final TextView textView) {
        if (callback != null) {
            callback.onLoading(holder);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = download(holder.getSource());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            show(holder, drawable, bitmap, textView);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(holder, e);
                            }
                        }
                    });
                }
            }
        }, "RichText image").start();
    }

    private static Bitmap download(String src) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IOException("Not an image: " + src);
            }
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }

    private void show(ImageHolder holder, LoadedDrawable drawable, Bitmap bitmap, TextView textView) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ImageHolder.SizeHolder size = new ImageHolder.SizeHolder(width, height);
        if (callback != null) {
            callback.onSizeReady(holder, width, height, size);
        }
        width = size.getWidth();
        height = size.getHeight();
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (autoFix && available > 0 && width > 0) {
            height = (int) ((long) height * available / width);
            width = available;
        }
        holder.setWidth(width);
        holder.setHeight(height);
        if (callback != null) {
            callback.onImageReady(holder, width, height);
        }
        drawable.image = new BitmapDrawable(textView.getResources(), bitmap);
        drawable.image.setBounds(0, 0, holder.getWidth(), holder.getHeight());
        drawable.setBounds(0, 0, holder.getWidth(), holder.getHeight());
        // lay the text out again with the image's size
        textView.setText(textView.getText());
    }

    /** Stands in the text for an image until it is loaded. */
    private static final class LoadedDrawable extends Drawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
