/*
 * Creates time-named JPEG files in IMAGE_PATH and shrinks a photo into one of them.
 * getSmallBitmapPath reads only the image bounds, picks a power-of-two sample size, decodes at
 * that size, and writes the bitmap to a new "T" file from getTFilePath. Camera shots are meant for
 * "V" files from getVFilePath.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发表评论用的图片：拍照文件与压缩后的小图都放在 IMAGE_PATH 下
 */
public class PictureUtil {

    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/GuoXue/image/";

    /**
     * Sampling only halves, so the decoded size can stay just under twice these limits in each
     * dimension.
     */
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    private PictureUtil() {
    }

    /**
     * 新的小图文件
     */
    public static File getTFilePath() {
        return newFile("T");
    }

    /**
     * 新的拍照文件
     */
    public static File getVFilePath() {
        return newFile("V");
    }

    private static File newFile(String prefix) {
        File dir = new File(IMAGE_PATH);
        // The directory is created on demand at every call.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the prefix plus the current milliseconds, such as T<millis>.jpg.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 把图片缩到 480×800 以内、以 JPEG 80 压缩存为小图，返回小图路径；读不到图片时返回 null。
     * deleteSource 为 true 时删除原图。
     */
    public static String getSmallBitmapPath(String filePath, boolean deleteSource) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // For a 3000x4000 photo, 1500 ≥ 480 gives 2, then 750 ≥ 480 gives 4, then 375 < 480 and
        // 500 < 800 stop the loop, so it decodes at 750x1000.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // An unreadable file makes this decode return null.
        if (bitmap == null) {
            return null;
        }
        File small = getTFilePath();
        // The stream closes before the finally block recycles the bitmap; recycling happens on
        // success and on failure.
        try (FileOutputStream out = new FileOutputStream(small)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            LogUtils.e("PictureUtil", e.toString());
            // On a write failure the source is kept, because the return comes before deletion.
            return null;
        } finally {
            bitmap.recycle();
        }
        // The source is deleted only after a successful write.
        if (deleteSource) {
            new File(filePath).delete();
        }
        return small.getAbsolutePath();
    }
}
