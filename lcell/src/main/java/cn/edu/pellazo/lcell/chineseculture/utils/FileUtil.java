/*
 * Helpers for downloaded and local files: deleting trees, reading a file name from a download's
 * Content-Disposition header, sorting files by extension and opening them in another app. Paths
 * are built under a Guoxue folder in external storage, which getMyDefaultCacheabsolute_dir creates
 * on demand and which saveToSDCard and PictureUtil also use. getEndName feeds both mediaType and
 * openFile, so both judge a file by the text after its last dot.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.edu.pellazo.lcell.chineseculture.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * @describe 文件工具类
 */
public class FileUtil {

    /**
     * mediaType 的返回值
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_TEXT = 4;
    public static final int TYPE_PPT = 5;
    public static final int TYPE_EXCEL = 6;
    public static final int TYPE_DOC = 7;

    private static final String ROOT_DIR = "Guoxue";

    /**
     * 删除文件或整个目录
     */
    public static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFiles(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 删除目录下的文件，deleteThisPath 为 true 时连同目录（或文件）本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // With deleteThisPath false, every child is still deleted along with itself, so the
        // directory is left empty. A plain file passed with false is left alone.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * 文件的后缀名（不带点），没有后缀时为 ""
     */
    public static String getEndName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Examples: "a.tar.gz" gives "gz", "name." gives "", and ".nomedia" gives "nomedia", since
        // a leading dot still counts.
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /**
     * 从 Content-Disposition 头中取出文件名，例如 attachment; filename="a.doc" 得到 a.doc
     */
    public static String getHeadFilename(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        String name = null;
        // Parameter names are matched without regard to case. A filename* part returns at once, so
        // it wins over any filename part; among several filename parts, the last one wins.
        for (String part : contentDisposition.split(";")) {
            String p = part.trim();
            String lower = p.toLowerCase(Locale.US);
            if (lower.startsWith("filename*=")) {
                // RFC 5987: filename*=UTF-8''%E4%BD%9C%E4%B8%9A.doc
                String value = p.substring("filename*=".length());
                int quote = value.indexOf("''");
                // The charset is the text before the two quotes, e.g. UTF-8 in UTF-8''a%20b.doc,
                // which gives "a b.doc". With nothing before the quotes UTF-8 is assumed, and with
                // no quotes at all the whole value is decoded.
                String charset = quote > 0 ? value.substring(0, quote) : "UTF-8";
                value = quote >= 0 ? value.substring(quote + 2) : value;
                try {
                    return URLDecoder.decode(value, charset);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // An unknown charset or a broken %-escape gives the raw text back.
                    return value;
                }
            } else if (lower.startsWith("filename=")) {
                name = p.substring("filename=".length()).trim();
                if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
                    name = name.substring(1, name.length() - 1);
                }
                try {
                    // Percent escapes are decoded as UTF-8, and URLDecoder also turns '+' into a
                    // space.
                    name = URLDecoder.decode(name, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // keep the name as sent
                }
            }
        }
        return name;
    }

    /**
     * 应用在外部存储上的目录（不存在时创建），以分隔符结尾，例如 .../Guoxue/Download/course/
     */
    public static String getMyDefaultCacheabsolute_dir(String dir) {
        // Example: dir "temp" gives <external storage>/Guoxue/temp/. The trailing separator lets
        // callers append a file name directly.
        File file = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + File.separator + dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * 按后缀名判断文件类型：1 音频，2 视频，3 图片，4 文本，5 ppt，6 excel，7 word，0 其他
     */
    public static int mediaType(String fileName) {
        // Lower-casing makes "PHOTO.JPG" count as TYPE_IMAGE; a name with no extension falls to
        // TYPE_UNKNOWN.
        String end = getEndName(fileName).toLowerCase(Locale.US);
        switch (end) {
            case "mp3":
            case "wav":
            case "aac":
            case "m4a":
            case "amr":
            case "ogg":
            case "wma":
            case "flac":
                return TYPE_AUDIO;
            case "mp4":
            case "3gp":
            case "avi":
            case "mkv":
            case "flv":
            case "mov":
            case "wmv":
            case "rm":
            case "rmvb":
                return TYPE_VIDEO;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return TYPE_IMAGE;
            case "txt":
            // pdf is grouped with txt under TYPE_TEXT.
            case "pdf":
                return TYPE_TEXT;
            case "ppt":
            case "pptx":
                return TYPE_PPT;
            case "xls":
            case "xlsx":
                return TYPE_EXCEL;
            case "doc":
            case "docx":
                return TYPE_DOC;
            default:
                return TYPE_UNKNOWN;
        }
    }

    /**
     * FileProvider 的授权名（AndroidManifest.xml 中 provider 的 android:authorities）
     */
    public static final String FILE_PROVIDER = "cn.edu.pellazo.lcell.chineseculture.fileProvider";

    /**
     * 用系统中能打开该类型文件的应用打开文件；文件经 FileProvider 交给对方读取
     */
    public static Intent openFile(String filePath) {
        File file = new File(filePath);
        String end = getEndName(file.getName()).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        if (type == null) {
            type = "*/*";
        }
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider.
        Uri uri = FileProvider.getUriForFile(MyApp.getAppContext(), FILE_PROVIDER, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a non-activity context; the read grant lets the
        // receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     * 保存下载的文件到 .../Guoxue/Download/homework/，返回文件路径
     */
    public static String saveToSDCard(String fileName, byte[] data) throws IOException {
        File file = new File(getMyDefaultCacheabsolute_dir("Download" + File.separator + "homework"), fileName);
        // An existing file with the same name is overwritten, and the stream is closed even when
        // the write fails.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
