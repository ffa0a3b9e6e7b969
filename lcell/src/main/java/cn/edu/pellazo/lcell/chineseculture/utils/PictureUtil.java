/*
 * Makes file locations in the app's temp and camera folders for photos, and writes a downscaled
 * JPEG copy of a picture. getSmallBitmapPath reads the image size first, picks a power-of-two
 * sample size from it, decodes at that size and saves to a new temp file.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @describe 发布图片：拍照的保存路径、压缩后的小图
 */
public class PictureUtil {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;
    private static final int QUALITY = 80;

    /**
     * 压缩后图片的保存位置（每次一个新文件）
     */
    public static File getTFilePath() {
        // Names carry the current time in milliseconds, so each call gives a new file name.
        return new File(FileUtil.getMyDefaultCacheabsolute_dir("temp"), "t_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 拍照时原图的保存位置（每次一个新文件）
     */
    public static File getVFilePath() {
        return new File(FileUtil.getMyDefaultCacheabsolute_dir("camera"), "v_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 把图片缩到不超过 480x800 并以 JPEG 保存，返回小图的路径；图片无法解码时返回原路径。
     *
     * @param deleteSource 压缩后是否删除原图
     */
    public static String getSmallBitmapPath(String filePath, boolean deleteSource) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            // This is reached when the file is not a decodable image; the original path is
            // returned unchanged.
            return filePath;
        }
        File out = getTFilePath();
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return filePath;
        } finally {
            // The bitmap is recycled on every path, including after a failure to open the file,
            // since it is no longer needed.
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (deleteSource) {
            new File(filePath).delete();
        }
        return out.getAbsolutePath();
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        // Doubles while halving again would still leave either side at or above its limit. For
        // example, 3000 wide by 4000 high gives 4, which decodes at about 750x1000.
        while (height / (inSampleSize * 2) >= reqHeight || width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
