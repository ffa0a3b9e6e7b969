/*
 * Provides static and singleton helpers that decode, scale, cache, reshape and save Android
 * bitmaps, plus tinting and touch-highlight helpers for views. The cached loaders
 * (getBitmapFromRes, getBitmapFromFile, getBitmapFromAssets) share one flow. Each builds a key
 * from its source and requested size and checks BitMapCache. On a miss it reads only the image
 * bounds and turns the request into a target size with computeTargetOptions. It then picks an
 * inSampleSize with calculateInSampleSize, decodes and rescales through a load*Bitmap method, and
 * stores the result under the key. The singleton's widthRatio and heightRatio are shared state
 * that decide the target size whenever neither requested dimension is positive.
 */
package com.nd.smartcan.commons.util.helper;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ThumbnailUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**********************************************************************
 *
 * 图片处理类
 **********************************************************************
 */
@Deprecated
public class ImageHelper {
    /**
     * 放大图片至指定大小
     */
    public static final int SCALE_ENLARGE = 100;

    /**
     * 缩小图片至指定大小
     */
    public static final int SCALE_NARROW = 101;

    /**
     * 唯一实例
     */
    private static ImageHelper instance;

    /**
     * 加载的图片宽和原始宽比例
     */
    private float widthRatio = 1f;

    /**
     * 加载的图片高和原始高比例
     */
    private float heightRatio = 1f;

    /**
     * 禁止实例化
     */
    private ImageHelper() {

    }

    /**
     * Gets the single instance of ImageHelper.
     * @return 实例
     */
    public static ImageHelper getInstance() {
        // The instance is created lazily on first request. The null check is repeated inside the
        // class lock so that two threads arriving together on the first call do not both construct
        // one.
        if (instance == null) {
            synchronized (ImageHelper.class) {
                if (instance == null) {
                    instance = new ImageHelper();
                }
            }
        }
        // Every later call returns the same object, so ratios set through setWidthRatio or
        // setHeightRatio apply to all callers.
        return instance;
    }

    /**
     * 修改ImageView亮度.
     *
     * @param imageView the image view
     * @param lightValue 亮度大小
     */
    public static void changeLight(ImageView imageView, int lightValue) {
        ColorMatrix cMatrix = new ColorMatrix();
        // The 4x5 matrix keeps each colour channel unchanged and adds lightValue to red, green and
        // blue; alpha is untouched. For example, a pixel (100, 100, 100) with lightValue 30
        // becomes (130, 130, 130), and a negative value darkens the image.
        cMatrix.set(new float[]{1, 0, 0, 0, lightValue, 0, 1, 0, 0, lightValue,
                0, 0, 1, 0, lightValue, 0, 0, 0, 1, 0});

        // The filter replaces any colour filter already set on the view, so focusOn and focusMove
        // undo this effect as well.
        imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    /**
     * 将单张图床转换为圆角.
     *
     * @param rectBitmap 图床
     * @return the rounded corner bitmap
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap rectBitmap, int pixels) {
        // A null input gives null rather than an exception.
        if (rectBitmap == null) {
            return null;
        }
        // The output is always ARGB_8888 so that the transparent corners can be represented,
        // whatever the source config.
        final Bitmap output = Bitmap.createBitmap(rectBitmap.getWidth(), rectBitmap.getHeight(),
                Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, rectBitmap.getWidth(), rectBitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // The canvas is cleared to fully transparent so that everything outside the rounded
        // rectangle stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Only this shape's coverage matters for the next step; the grey colour is irrelevant
        // apart from being opaque.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, so the bitmap
        // drawn next shows through just the rounded rectangle. The corner radius equals the pixels
        // argument, in bitmap pixels.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(rectBitmap, rect, rect, paint);

        return output;
    }

    /**
     * 将单张图床转换为圆形.
     *
     * @param rectBitmap 图床
     * @param ringColor 轮廓颜色
     * @return the circle bitmap
     */
    public static Bitmap getCircleBitmap(Bitmap rectBitmap, int ringColor) {

        // Only the width is used for the output. The result is a width x width square, and the
        // circle's diameter equals the source width.
        final int width = rectBitmap.getWidth();
        final Bitmap output = Bitmap.createBitmap(width, width, Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, rectBitmap.getWidth(), rectBitmap.getHeight());

        paint.setAntiAlias(true);
        paint.setColor(color);

        // The mask circle is centred in the square with radius width / 2, using integer division.
        // For example, a width of 101 gives centre and radius 50.
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);

        // With SRC_IN, the source bitmap is visible only inside the circle just drawn; source
        // pixels below row width are cut off by the square output.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(rectBitmap, rect, rect, paint);
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        // The ring reuses the same paint, so its 8 px stroke is centred on the circle's edge and
        // about half of it lies outside the bitmap bounds.
        paint.setStrokeWidth(8);
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        return output;
    }

    /**
     * 获得单色图床.
     *
     * @param width 宽
     * @param height 高
     * @return the dotted bitmap
     */
    public static Bitmap getDottedBitmap(int width, int height) {
        // ALPHA_8 stores only an alpha channel, so the blue colour contributes only its opacity;
        // the result acts as a mask.
        final Bitmap output = Bitmap.createBitmap(width, height, Config.ALPHA_8);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        // The stroke is as thick as the bitmap is tall but is centred on the line y = 0. Only its
        // lower half, about height / 2 rows, falls inside the bitmap.
        paint.setStrokeWidth(height);
        final Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        // The intervals give 5 px drawn, 5 px skipped, repeated along the width, with the pattern
        // shifted by a phase of 1 px.
        PathEffect effects = new DashPathEffect(new float[] {5, 5, 5, 5}, 1);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
        canvas.save();
        canvas.restore();
        return output;
    }

    /**
     * 获取图片缩略图.
     *
     * @param imagePath 图片路径
     * @param width 缩略图宽
     * @param height 缩略图高
     * @return 缩略图
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        int defaultSampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int outHeight = options.outHeight;
        // Integer division gives how many times the source exceeds the thumbnail per axis. For
        // example, a 4000x3000 image and a 400x400 thumbnail give widthScale 10 and heightScale 7.
        int widthScale = options.outWidth / width;
        int heightScale = outHeight / height;
        // 取宽高缩放比例中较小的一个
        if (widthScale >= heightScale) {
            // The smaller factor is used, so the decoded image stays at least as large as the
            // thumbnail on both axes. In the 4000x3000 example this gives 7.
            widthScale = heightScale;
        }
        // A zero factor, from a source smaller than the thumbnail on some axis, falls back to 1 so
        // the image is decoded at full size.
        options.inSampleSize = widthScale > 0 ? widthScale : defaultSampleSize;
        // extractThumbnail centre-crops and scales the decoded image to exactly width x height,
        // and OPTIONS_RECYCLE_INPUT lets it recycle the intermediate decoded bitmap.
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imagePath, options), width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 流转换成byte[].
     *
     * @param inputStream 输入流
     * @return byte[]
     * @throws IOException the IO exception
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        // All bytes are gathered in memory, so the result is as large as the whole stream. The
        // input stream is not closed here; the caller owns it.
        final ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        final int bufferSize = 1024;
        final byte[] buffer = new byte[bufferSize];
        while (true) {
            // The read loop copies up to 1024 bytes at a time and stops at end of stream (-1). A
            // short read is written with its actual length, so partial chunks are not padded.
            final int len = inputStream.read(buffer, 0, buffer.length);
            if (len == -1) {
                break;
            }
            byteBuffer.write(buffer, 0, len);
            byteBuffer.flush();
        }
        // An empty stream gives a zero-length array.
        final byte[] byte1 = byteBuffer.toByteArray();
        byteBuffer.close();
        return byte1;
    }

    /**
     * create bitmap; .
     *
     * @param width 长
     * @param height 宽
     * @return the bitmap
     */
    public static Bitmap createBitmap(int width, int height) {
        // ARGB_8888 takes 4 bytes per pixel; for example, 1000x1000 needs about 4 MB, which is why
        // the retry below exists.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        } catch (final OutOfMemoryError e) {
            // Retries once after a collection, and returns null if that allocation also fails.
            System.gc();
            System.runFinalization();
            try {
                bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            } catch (final OutOfMemoryError retryError) {
                bitmap = null;
            }
        }

        return bitmap;

    }

    /**
     * 获取加载图片路径的key值.
     *
     * @param file 图片文件
     * @param width 图片宽
     * @param height 图片高
     * @return key值
     */
    public static String getBitmapKeyFromFile(File file, int width, int height, int scaleType) {
        // The key joins the absolute path, requested size and scale type with underscores, for
        // example "/data/a.png_100_80_101". The same file asked for at another size or scale type
        // is cached separately.
        return file.getAbsolutePath() + "_" + width + "_" + height + "_" + scaleType;
    }

    /**
     * Builds a cache key in the same underscore format as file keys, but from the asset-relative
     * path, for example "icons/a.png_100_80_100".
     */
    public static String getBitmapKeyFromAssets(String assetSubPath, int width, int height, int scaleType) {
        return assetSubPath + "_" + width + "_" + height + "_" + scaleType;
    }

    /**
     * 从res加载图片源图获取高宽
     * @param res Resources
     * @param resId 资源id
     * @return BitmapFactory.Options
     */
    public static BitmapFactory.Options getBitmapSizeFromRes(Resources res, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: the returned options carry outWidth, outHeight and outMimeType, but
        // no bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        return options;
    }

    /**
     * 从文件加载图片源图获取高宽
     * @param file 文件
     * @return BitmapFactory.Options
     * @throws FileNotFoundException not found
     */
    public static BitmapFactory.Options getBitmapSizeFromFlie(File file) throws FileNotFoundException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read to fill the bounds. The stream opened here is not closed by this
        // method, and a missing file throws FileNotFoundException before any decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        return options;
    }

    /**
     * 从assets加载图片源图获取高宽
     * @param context Application
     * @param assetSubPath 文件sub地址
     * @return BitmapFactory.Options
     * @throws IOException not found
     */
    public static BitmapFactory.Options getBitmapSizeFromAssets(Context context, String assetSubPath) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Like the file variant, this reads just the asset's bounds. A missing asset throws
        // IOException from open.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getAssets().open(assetSubPath), null, options);
        return options;
    }

    /**
     * 图片变灰.
     *
     * @param imgView 控件
     */
    public static void focusOn(ImageView imgView) {
        // MULTIPLY with grey scales every channel down, darkening the image to show it is pressed.
        imgView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * 设置图片原色.
     *
     * @param imgView ImageView
     */
    public static void focusMove(ImageView imgView) {
        // Multiplying by white leaves every colour unchanged, which visually clears the grey set
        // by focusOn.
        imgView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * 指定图片控件响应点击事件状态，更改其灯光变化.
     *
     * @param view 触发控件
     * @param imageView 改变亮度控件
     */
    public static void changeImageViewLight(View view, final ImageView imageView) {
        // The listener is installed on the trigger view, while the tint changes on a possibly
        // different image view.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Pressing darkens the image; release or cancel restores it. Cancel matters
                // because a gesture that moves off the view would otherwise leave the image dark.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    focusOn(imageView);
                }

                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    focusMove(imageView);
                }
                // Returning true consumes every touch event, so the trigger view's own
                // onTouchEvent, and with it any click listener on that view, is not reached.
                return true;
            }
        });
    }

    /**
     * 创建圆角矩形背景.
     *
     * @param backgroundColor 背景颜色
     * @param strokeSize 边框的大小，<=0则不启用
     * @param strokeColor 边框的颜色
     * @param cornerRadius 圆角半径，<=0则不启用
     * @return GradientDrawable d
     */
    public static GradientDrawable createGradientDrawable(String backgroundColor, int strokeSize, String strokeColor, int cornerRadius) {
        final GradientDrawable d = new GradientDrawable();
        // Colour strings are turned into colour ints by UIHelper.getColor before being applied to
        // the fill.
        d.setColor(UIHelper.getColor(backgroundColor));
        // A stroke is added only for a positive size, so 0 or a negative size leaves the drawable
        // without a border.
        if (strokeSize > 0) {
            d.setStroke(strokeSize, UIHelper.getColor(strokeColor));
        }
        // A radius of 0 or less keeps square corners.
        if (cornerRadius > 0) {
            d.setCornerRadius(cornerRadius);
        }
        return d;
    }

    /**
     * Creates the bitmap selector.
     *
     * @param context the context
     * @param normalBitmap the normal bitmap
     * @param pressedBitmap the pressed bitmap
     * @return the state list drawable
     */
    public static StateListDrawable createSelector(Context context, Drawable normalBitmap,
            Drawable pressedBitmap) {
        // A StateListDrawable picks the first entry whose state set matches the view's state, so
        // the order of addState calls decides priority.
        final StateListDrawable stateSelector = new StateListDrawable();

        // Any focused or pressed state, with or without enabled, shows the pressed drawable. These
        // more specific entries must come before the plain enabled entry, or that entry would
        // match first.
        stateSelector.addState(new int[] {android.R.attr.state_enabled,
                android.R.attr.state_focused}, pressedBitmap); // focused
        stateSelector.addState(new int[] {android.R.attr.state_pressed,
                android.R.attr.state_enabled}, pressedBitmap); // pressed
        stateSelector.addState(new int[] {android.R.attr.state_focused},
                pressedBitmap); // focused
        stateSelector.addState(new int[] {android.R.attr.state_pressed},
                pressedBitmap); // pressed
        stateSelector
                .addState(new int[] {android.R.attr.state_enabled}, normalBitmap); // normal
        // An empty state set matches any state, so this catch-all must stay last.
        stateSelector.addState(new int[] {}, normalBitmap); // default state

        return stateSelector;
    }

    /**
     * 根据图片文件大小计算合适的图片加载比例，以免OOM
     * @param options BitmapFactory.Options
     * @param reqWidth 控件需要的宽度
     * @param reqHeight 控件需要的高度
     * @return int 加载的比例
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        // The source size comes from a previous bounds-only decode, and the result only grows in
        // whole steps of the rounded ratio.
        final int width = options.outWidth;
        // A source already within the requested size on both axes keeps a sample size of 1.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // Each axis ratio is rounded to the nearest integer, and the larger one is chosen. For
            // example, a 1000x800 source and a 300x200 target give a width ratio round(3.33) = 3
            // and a height ratio round(4.0) = 4, so the sample size is 4.
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中较大的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * 从asset加载图片.
     *
     * @param assetSubPath asset文件夹下的子路径
     * @param reqWidth 设置的宽
     * @param reqHeight 设置的高
     * @param scaleType 图片缩放类型
     * @param options BitmapFactory.Options
     * @return Bitmap 图片bitmap
     * @throws IOException file not found exception
     */
    private static Bitmap loadAssetBitmap(Application application, String assetSubPath, int reqWidth, int reqHeight, int scaleType, BitmapFactory.Options options) throws IOException {
        Bitmap bitmap = null;
        try {
            // inScaled is turned off so the decoder applies no density scaling of its own; the
            // size then depends only on inSampleSize and scaleBitmap.
            options.inScaled = false;
            bitmap = BitmapFactory.decodeStream(application.getAssets().open(assetSubPath),
                    null, options);
            bitmap = scaleBitmap(bitmap, reqWidth, reqHeight, scaleType);
        } catch (OutOfMemoryError e) {
            // On an out-of-memory error, the same options object is reused with inSampleSize
            // raised by one and the method recurses. For example, starting at 1 it tries 2, 3 and
            // 4.
            Logger.e(ImageHelper.class, "OutOfMemoryError");
            // Once the sample size is 4, no further retry is made. The method returns whatever had
            // been assigned to bitmap before the error, which is null if decoding itself failed.
            if (options.inSampleSize != 4) {
                System.gc();
                System.runFinalization();
                options.inSampleSize = options.inSampleSize + 1;
                return loadAssetBitmap(application, assetSubPath, reqWidth, reqHeight, scaleType, options);
            }
        }
        return bitmap;
    }

    /**
     * 从本地文件加载图片.
     *
     * @param file 图片文件
     * @param reqWidth 设置的宽
     * @param reqHeight 设置的高
     * @param scaleType 图片缩放类型
     * @param options BitmapFactory.Options
     * @return Bitmap 图片bitmap
     * @throws FileNotFoundException file not found exception
     */
    private static Bitmap loadFileBitmap(File file, int reqWidth, int reqHeight, int scaleType, BitmapFactory.Options options)
            throws FileNotFoundException {
        Bitmap bitmap = null;
        try {
            // This follows the same decode, scale and retry pattern as loadAssetBitmap. Each retry
            // opens a new FileInputStream, because the earlier stream has already been consumed.
            options.inScaled = false;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
            bitmap = scaleBitmap(bitmap, reqWidth, reqHeight, scaleType);
        } catch (OutOfMemoryError e) {
            Logger.e(ImageHelper.class, "OutOfMemoryError");
            // Retries stop when the sample size equals 4. A missing file throws
            // FileNotFoundException out of the method instead of being retried.
            if (options.inSampleSize != 4) {
                System.gc();
                System.runFinalization();
                options.inSampleSize = options.inSampleSize + 1;
                return loadFileBitmap(file, reqWidth, reqHeight, scaleType, options);
            }
        }
        return bitmap;
    }

    /**
     * 从字节流加载图片.
     *
     * @param bytes 图片字节流
     * @param reqWidth 设置的宽
     * @param reqHeight 设置的高
     * @param scaleType 图片缩放类型
     * @param options BitmapFactory.Options
     * @return Bitmap 图片bitmap
     */
    private static Bitmap loadByteBitmap(byte[] bytes, int reqWidth, int reqHeight, int scaleType, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            options.inScaled = false;
            // The byte array is reread from the start on every retry through a fresh
            // ByteArrayInputStream, so the same data can be decoded at a coarser sample size.
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
            bitmap = scaleBitmap(bitmap, reqWidth, reqHeight, scaleType);
        } catch (OutOfMemoryError e) {
            Logger.e(ImageHelper.class, "OutOfMemoryError");
            if (options.inSampleSize != 4) {
                System.gc();
                System.runFinalization();
                options.inSampleSize = options.inSampleSize + 1;
                return loadByteBitmap(bytes, reqWidth, reqHeight, scaleType, options);
            }
        }
        return bitmap;
    }

    /**
     * 从resource加载图片.
     *
     * @param resources Resources
     * @param res 图片resource_id
     * @param reqWidth 设置的宽
     * @param reqHeight 设置的高
     * @param scaleType 图片缩放类型
     * @param options BitmapFactory.Options
     * @return Bitmap 图片bitmap
     */
    private static Bitmap loadResourceBitmap(Resources resources, int res, int reqWidth, int reqHeight, int scaleType, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            options.inScaled = false;
            // openRawResource streams the resource as stored, and with inScaled off it avoids the
            // density scaling that decodeResource would apply.
            bitmap = BitmapFactory.decodeStream(resources.openRawResource(res), null, options);
            bitmap = scaleBitmap(bitmap, reqWidth, reqHeight, scaleType);
        } catch (OutOfMemoryError e) {
            Logger.e(ImageHelper.class, "OutOfMemoryError");
            // The retry limit matches the other loaders: the sample size rises by one per
            // out-of-memory error until it reaches 4.
            if (options.inSampleSize != 4) {
                System.gc();
                System.runFinalization();
                options.inSampleSize = options.inSampleSize + 1;
                return loadResourceBitmap(resources, res, reqWidth, reqHeight, scaleType, options);
            }
        }
        return bitmap;
    }

    /**
     * 构建resource缓存时的key
     * @param res 图片资源id
     * @param reqWidth 宽
     * @param reqHeight 高
     * @param scaleType scale type
     * @return 缓存key
     */
    private static String buildResourceKey(int res, int reqWidth, int reqHeight, int scaleType) {
        // The key is the resource id, requested size and scale type joined by underscores, for
        // example "2130837504_100_80_100".
        return res + "_" + reqWidth + "_" + reqHeight + "_" + scaleType;
    }

    /**
     * 放大或缩小图片
     * @param bitmap 要缩放的图片
     * @param reqWidth 要设置的宽
     * @param reqHeight 要设置的高
     * @param scaleType 缩放类型
     * @return 缩放后的图片
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight, int scaleType) {
        // A null bitmap, for example from a failed decode, passes straight through as null.
        Logger.d(ImageHelper.class, "reqwidth:" + reqWidth + ",reqheight:" + reqHeight);
        if (bitmap != null) {
            Logger.d(ImageHelper.class, "before width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
            // SCALE_ENLARGE never resamples pixels; it only lowers the bitmap's density so that
            // density-aware drawing draws it larger. This happens only when the bitmap is smaller
            // than the request on some axis.
            if (scaleType == SCALE_ENLARGE) {
                if (bitmap.getWidth() < reqWidth || bitmap.getHeight() < reqHeight) {
                    float widthRatio = (float) reqWidth / (float) bitmap.getWidth();
                    float heightRatio = (float) reqHeight / (float) bitmap.getHeight();
                    Logger.d(ImageHelper.class, "before density:" + bitmap.getDensity());
                    // A density of 0 means none is recorded, so 160 is assumed as the baseline.
                    int density = bitmap.getDensity() == 0 ? 160 : bitmap.getDensity();
                    // The larger of the two ratios is used, so the image covers the requested size
                    // on both axes. For example, 100x50 with a 200x200 request gives ratios 2 and
                    // 4, and density 160 / 4 = 40, which draws at 4x, that is 400x200.
                    if (widthRatio >= heightRatio) {
                        bitmap.setDensity((int) (density / widthRatio));
                    } else {
                        bitmap.setDensity((int) (density / heightRatio));
                    }
                    Logger.d(ImageHelper.class, "after density:" + bitmap.getDensity());
                }
            } else if (scaleType == SCALE_NARROW) {
                float widthRatio = (float) reqWidth / (float) bitmap.getWidth();
                float heightRatio = (float) reqHeight / (float) bitmap.getHeight();
                if (bitmap.getWidth() > reqWidth || bitmap.getHeight() > reqHeight) {
                    // The smaller ratio marks the tighter axis, and that axis is fitted exactly.
                    // For example, 800x400 with a 200x200 request gives ratios 0.25 and 0.5, so
                    // the width becomes 200 and the height 400 * 200 / 800 = 100.
                    if (widthRatio <= heightRatio) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, bitmap.getHeight() * reqWidth / bitmap.getWidth(), true);
                    } else {
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * reqHeight / bitmap.getHeight(), reqHeight, true);
                    }
                } else {
                    Logger.d(ImageHelper.class, "before density:" + bitmap.getDensity());
                    // For a bitmap that fits, the smaller ratio is used so the enlarged image
                    // stays inside the request. For example, 100x50 with a 200x200 request gives
                    // ratios 2 and 4, so the density becomes 160 / 2 = 80, which draws as 200x100.
                    int density = bitmap.getDensity() == 0 ? 160 : bitmap.getDensity();
                    if (widthRatio >= heightRatio) {
                        bitmap.setDensity((int) (density / heightRatio));
                    } else {
                        bitmap.setDensity((int) (density / widthRatio));
                    }
                    Logger.d(ImageHelper.class, "after density:" + bitmap.getDensity());
                }
            }
            Logger.d(ImageHelper.class, "after width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
        }
        return bitmap;
    }

    /**
     * 根据缓存key获取缓存中的bitmap.
     *
     * @param bitmapKey 存储bitmap的key值
     * @param width 图片宽
     * @param height 图片高
     * @return bitmap
     */
    public static Bitmap getCacheBitmap(String bitmapKey, int width, int height) {
        // The lookup key is bitmapKey followed directly by width and height with no separators.
        // For example, "a", 10 and 20 give "a1020".
        StringBuffer bitmapKeyFromFile = new StringBuffer();
        bitmapKeyFromFile.append(bitmapKey);
        bitmapKeyFromFile.append(String.valueOf(width)).append(String.valueOf(height));
        return BitMapCache.getInstance().getBitmapCacheByKey(
                bitmapKeyFromFile.toString());
    }

    /**
     * 保存图片到文件，路径以.png结尾时存为PNG，否则存为JPEG.
     *
     * @param bitmap 图片
     * @param filePath 文件路径
     * @throws IOException the IO exception
     */
    public static void saveBitmapToFile(Bitmap bitmap, String filePath) throws IOException {
        if (bitmap != null) {
            // createNewFile does nothing if the file already exists, and FileOutputStream then
            // truncates it, so existing content is overwritten. A null bitmap writes nothing and
            // creates no file.
            File file = new File(filePath);
            file.createNewFile();
            FileOutputStream outStream = new FileOutputStream(file);
            // The format is chosen only by the ".png" suffix, matched case-sensitively, so "X.PNG"
            // is saved as JPEG. Quality 100 is the highest JPEG quality and is ignored for PNG.
            if (filePath.endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            }
            if (outStream != null) {
                outStream.flush();
                outStream.close();
            }
        }
    }

    /**
     * 获取ImageView截图.
     *
     * @param imageView ImateView
     * @return the bitmap
     */
    public static Bitmap viewShot(View imageView) {
        // Clearing focus and the pressed state keeps any highlight from appearing in the captured
        // image.
        imageView.clearFocus();
        imageView.setPressed(false);

        // 能够将ImageView缓存
        boolean willNotCache = imageView.willNotCacheDrawing();
        imageView.setWillNotCacheDrawing(false);

        // 获得ImageView的背景颜色
        int color = imageView.getDrawingCacheBackgroundColor();
        // Setting the cache background colour to 0 gives the cache a transparent background. The
        // old colour is saved so it can be restored afterwards.
        imageView.setDrawingCacheBackgroundColor(0);

        // A non-zero old background means a cache built with that colour may exist, so it is
        // destroyed first to force a rebuild.
        if (color != 0) {
            imageView.destroyDrawingCache();
        }
        // The view is measured with UNSPECIFIED specs and laid out at that size, so the capture
        // uses the content's natural size rather than its current on-screen bounds.
        imageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        imageView.layout(0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());

        // 不使用setWillNotCacheDrawing的话，getDrawingCache会返回null
        imageView.buildDrawingCache();
        Bitmap cacheBmp = imageView.getDrawingCache();

        Bitmap bitmap = null;
        if (cacheBmp == null) {
            bitmap = null;
        } else {
            // The drawing cache belongs to the view and is destroyed next, so a separate copy is
            // made before that happens.
            bitmap = Bitmap.createBitmap(cacheBmp);

            // Restore the view
            imageView.destroyDrawingCache();
            imageView.setWillNotCacheDrawing(willNotCache);
            imageView.setDrawingCacheBackgroundColor(color);
        }

        return bitmap;
    }

    /**
     * 从资源文件中获取图片并放到图片缓存中，可缩放.
     * @param resources Resources
     * @param res 资源id
     * @param reqWidth 需要设置到控件中的宽
     * @param reqHeight 需要设置到控件中的高
     * @param scaleType 图片缩放类型
     * @return Bitmap
     */
    public Bitmap getBitmapFromRes(Resources resources, int res, int reqWidth, int reqHeight, int scaleType) {
        // The key is built from the caller's requested size, before computeTargetOptions may
        // replace zero dimensions. Requests for 0x0 therefore share a key even if the ratios
        // change later.
        final String bitmapKeyFromFile = buildResourceKey(res, reqWidth, reqHeight, scaleType);
        Bitmap bitmap = BitMapCache.getInstance().getBitmapCacheByKey(bitmapKeyFromFile);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, res, options);
            // computeTargetOptions turns non-positive requested dimensions into concrete ones, and
            // these replace reqWidth and reqHeight for sampling and scaling.
            BitmapFactory.Options targetOptions = computeTargetOptions(options, reqWidth, reqHeight);
            reqWidth = targetOptions.outWidth;
            reqHeight = targetOptions.outHeight;

            // options still holds the source bounds from the bounds-only decode, which
            // calculateInSampleSize compares against the target size.
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            Logger.i(ImageHelper.class, "inSampleSize:" + options.inSampleSize);

            // The flag must be cleared before the real decode, otherwise the loader would return
            // no pixels.
            options.inJustDecodeBounds = false;
            bitmap = loadResourceBitmap(resources, res, reqWidth, reqHeight, scaleType, options);
            // The result is stored under the key computed from the original request.
            BitMapCache.getInstance().addBitmapCache(bitmapKeyFromFile, bitmap);
        }
        return bitmap;
    }

    /**
     * 从文件中获取图片并放到图片缓存中，可缩放.
     * @param file 图片文件
     * @param reqWidth 需要设置到控件中的宽
     * @param reqHeight 需要设置到控件中的高
     * @param scaleType 图片缩放类型
     * @return Bitmap
     * @throws FileNotFoundException 文件未找到异常
     */
    public Bitmap getBitmapFromFile(File file, int reqWidth, int reqHeight, int scaleType) throws FileNotFoundException {
        final String bitmapKeyFromFile = getBitmapKeyFromFile(file, reqWidth, reqHeight, scaleType);
        Bitmap bitmap = BitMapCache.getInstance().getBitmapCacheByKey(bitmapKeyFromFile);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass opens its own stream, and loadFileBitmap opens another one for the
            // actual decode.
            BitmapFactory.decodeStream(new FileInputStream(file), null, options);
            BitmapFactory.Options targetOptions = computeTargetOptions(options, reqWidth, reqHeight);
            reqWidth = targetOptions.outWidth;
            reqHeight = targetOptions.outHeight;
            // This follows the same sampling steps as getBitmapFromRes, but on the file's bounds.
            // An unreadable file already fails with FileNotFoundException at the bounds pass.
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            Logger.i(ImageHelper.class, "inSampleSize:" + options.inSampleSize);
            options.inJustDecodeBounds = false;
            bitmap = loadFileBitmap(file, reqWidth, reqHeight, scaleType, options);
            BitMapCache.getInstance().addBitmapCache(bitmapKeyFromFile, bitmap);
        }
        return bitmap;
    }

    /**
     * 从assets中获取图片并放到图片缓存中，可缩放.
     * @param application Application
     * @param assetSubPath asset文件夹下的子路径
     * @param reqWidth 需要设置到控件中的宽
     * @param reqHeight 需要设置到控件中的高
     * @param scaleType 图片缩放类型
     * @return Bitmap
     */
    public Bitmap getBitmapFromAssets(Application application, String assetSubPath, int reqWidth, int reqHeight, int scaleType) {
        final String bitmapKeyFromFile = getBitmapKeyFromAssets(assetSubPath, reqWidth, reqHeight, scaleType);
        Bitmap bitmap = BitMapCache.getInstance().getBitmapCacheByKey(bitmapKeyFromFile);
        if (bitmap == null) {
            // Every exception thrown while opening the asset or decoding it is caught and dropped,
            // so a missing asset returns null instead of throwing.
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(application.getAssets().open(assetSubPath),
                        null, options);
                BitmapFactory.Options targetOptions = computeTargetOptions(options, reqWidth, reqHeight);
                reqWidth = targetOptions.outWidth;
                reqHeight = targetOptions.outHeight;
                // The sample size is chosen from the asset's real bounds against the target size,
                // and loadAssetBitmap then reopens the asset for the real decode.
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                Logger.i(ImageHelper.class, "inSampleSize:" + options.inSampleSize);
                options.inJustDecodeBounds = false;
                bitmap = loadAssetBitmap(application, assetSubPath, reqWidth, reqHeight, scaleType, options);
                BitMapCache.getInstance().addBitmapCache(bitmapKeyFromFile, bitmap);
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * 根据字节流获取图片并放到图片缓存中，可缩放.
     * @param bytes 图片字节流
     * @param reqWidth 需要设置到控件中的宽
     * @param reqHeight 需要设置到控件中的高
     * @param scaleType 图片缩放类型
     * @return Bitmap
     */
    public Bitmap getBitmapFromByte(byte[] bytes, int reqWidth, int reqHeight, int scaleType) {
        // Unlike the other public loaders, this one neither reads nor writes BitMapCache. Caching
        // is left to callers such as getBitmapFromUrl.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
        // Passing 0 for both dimensions makes the target size follow the singleton's widthRatio
        // and heightRatio.
        BitmapFactory.Options targetOptions = computeTargetOptions(options, reqWidth, reqHeight);
        reqWidth = targetOptions.outWidth;
        reqHeight = targetOptions.outHeight;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        Logger.i(ImageHelper.class, "inSampleSize:" + options.inSampleSize);
        options.inJustDecodeBounds = false;
        return loadByteBitmap(bytes, reqWidth, reqHeight, scaleType, options);
    }

    /**
     * 根据url连接获取图片并放到图片缓存中，可缩放.
     * @param urlPath 图片网络URL
     * @param scaleType 图片缩放类型
     * @return Bitmap
     */
    @Deprecated
    public Bitmap getBitmapFromUrl(String urlPath, int scaleType) {
        HttpURLConnection conn = null;
        InputStream inStream = null;
        Bitmap bitmap = null;
        Bitmap bitmapCache = null;
        // The raw urlPath serves as the cache key, not the address built by NetworkOptions.server.
        String bitmapKeyFromUrl = urlPath;
        bitmap = BitMapCache.getInstance().getBitmapCacheByKey(bitmapKeyFromUrl);
        if (bitmap == null) {
            try {
                Logger.i(ImageHelper.class, "start image download");
                URL url = new URL(NetworkOptions.server(urlPath));
                conn = (HttpURLConnection) url.openConnection();
                int resCode = conn.getResponseCode();
                // Only HTTP 200 is decoded. Any other status leaves bitmap null, and that value is
                // still passed to addBitmapCache.
                if (resCode == 200) {
                    inStream = conn.getInputStream();
                    // Both requested dimensions are 0, so the decoded size follows the singleton's
                    // widthRatio and heightRatio.
                    bitmap = getBitmapFromByte(getBytes(inStream),0,0,scaleType);
                }
                Logger.i(ImageHelper.class, "end image download");
                bitmapCache = bitmap;
                BitMapCache.getInstance().addBitmapCache(bitmapKeyFromUrl, bitmapCache);
            } catch (MalformedURLException e) {
                // Malformed URLs and I/O failures are only logged, and the method returns null.
                Logger.w(getClass(), "" + e.getMessage());
            } catch (IOException e) {
                Logger.w(getClass(), "" + e.getMessage());
            } finally {
                // Only the response stream is closed here; it is the stream that getBytes read
                // without closing.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException ex) {
                        Logger.w(getClass(), "" + ex.getMessage());
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 获取源Bitmap依据最佳加载比率算出的高宽信息
     * @param file 图片文件
     * @param reqWidth 设置的宽
     * @param reqHeight 设置的高
     * @return Options 最佳高宽式
     * @throws FileNotFoundException not found
     */
    public BitmapFactory.Options getBitmapSizeFromFile(File file, int reqWidth, int reqHeight) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This reads only the bounds, then converts the request with computeTargetOptions. The
        // returned options hold just the target outWidth and outHeight, not the source size.
        BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        BitmapFactory.Options targetOptions = computeTargetOptions(options, reqWidth, reqHeight);
        reqWidth = targetOptions.outWidth;
        reqHeight = targetOptions.outHeight;
        return targetOptions;
    }

    /**
     * 获取源Bitmap依据最佳加载比率算出的高宽信息
     * @param resources Resources
     * @param res 资源id
     * @param reqWidth 设置的宽
     * @param reqHeight 设置的高
     * @return Options 最佳高宽式
     */
    public BitmapFactory.Options getBitmapSizeFromRes(Resources resources, int res, int reqWidth, int reqHeight) {
        // The source bounds come from the single-argument getBitmapSizeFromRes, then are replaced
        // by the computed target size.
        BitmapFactory.Options options = getBitmapSizeFromRes(resources, res);
        options = computeTargetOptions(options, reqWidth, reqHeight);
        reqWidth = options.outWidth;
        reqHeight = options.outHeight;
        return options;
    }

    /**
     * 按照比例计算最终加载的图片大小
     * @param options option
     * @param reqWidth 宽
     * @param reqHeight 高
     * @return BitmapFactory.Options
     */
    private BitmapFactory.Options computeTargetOptions(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // A fresh options object is returned, so the caller's source bounds in options stay intact
        // for calculateInSampleSize.
        BitmapFactory.Options targetOptions = new BitmapFactory.Options();
        // With only the height given, the width keeps the source aspect ratio. For example, a
        // 1200x900 source and reqHeight 300 give reqWidth 1200 * 300 / 900 = 400, using integer
        // arithmetic.
        if (reqWidth <= 0 && reqHeight > 0) {
            reqWidth = options.outWidth * reqHeight / options.outHeight;
        } else if (reqWidth > 0 && reqHeight <= 0) {
            // With only the width given, the height is derived the same way. For example, a
            // 1200x900 source and reqWidth 400 give reqHeight 300.
            reqHeight = options.outHeight * reqWidth / options.outWidth;
        } else if (reqWidth <= 0 && reqHeight <= 0) {
            // With neither dimension positive, the singleton's ratio fields scale the source size.
            // The default 1 keeps the original size, and 0.5 on an 800x600 source gives 400x300.
            // With both dimensions positive, they are used unchanged.
            reqWidth = (int) (widthRatio * options.outWidth);
            reqHeight = (int) (heightRatio * options.outHeight);
        }
        targetOptions.outWidth = reqWidth;
        targetOptions.outHeight = reqHeight;
        return targetOptions;
    }

    /**
     * bitmap缓存widthRatio
     * @param widthRatio 设置最终加载的图片宽和原始宽比例
     */
    public void setWidthRatio(float widthRatio) {
        // The value is stored on the shared singleton, so it affects every later load that passes
        // non-positive sizes for both dimensions.
        this.widthRatio = widthRatio;
    }

    /**
     * bitmap缓存heightRatio
     * @param heightRatio 设置最终加载的图片高和原始高比例
     */
    public void setHeightRatio(float heightRatio) {
        // Like widthRatio, this is shared by every caller of the singleton. It takes effect only
        // when both requested dimensions are 0 or less.
        this.heightRatio = heightRatio;
    }

}
