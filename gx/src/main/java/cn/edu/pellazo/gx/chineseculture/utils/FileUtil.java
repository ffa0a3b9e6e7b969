package cn.edu.pellazo.gx.chineseculture.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import cn.edu.pellazo.gx.chineseculture.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 作业下载目录
     */
    public static final String HOMEWORK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Guoxue/Download/homework/";

    private static final Pattern FILENAME_STAR = Pattern.compile("filename\\*\\s*=\\s*([^']*)'[^']*'([^;]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    private FileUtil() {
    }

    /**
     * 删除文件或整个文件夹
     */
    public static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    /**
     * 删除 path 下的所有文件；deleteThisPath 为 true 时连 path 本身一起删除
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * 扩展名（不含点，小写）；没有扩展名时为空串
     */
    public static String getEndName(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 从响应头 Content-Disposition 取文件名；取不到时为 null
     */
    public static String getHeadFilename(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        Matcher star = FILENAME_STAR.matcher(contentDisposition);
        if (star.find()) {
            String charset = star.group(1).isEmpty() ? "UTF-8" : star.group(1);
            try {
                return URLDecoder.decode(star.group(2).trim(), charset);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return star.group(2).trim();
            }
        }
        Matcher plain = FILENAME.matcher(contentDisposition);
        if (plain.find()) {
            return plain.group(1).trim();
        }
        return null;
    }

    /**
     * 文件类型：1 音频，2 视频，3 图片，4 pdf，5 ppt，6 excel，7 文档，0 其他
     */
    public static int mediaType(String name) {
        switch (getEndName(name)) {
            case "mp3":
            case "wav":
            case "aac":
            case "m4a":
            case "amr":
                return 1;
            case "mp4":
            case "avi":
            case "3gp":
            case "mkv":
            case "flv":
            case "mov":
                return 2;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return 3;
            case "pdf":
                return 4;
            case "ppt":
            case "pptx":
                return 5;
            case "xls":
            case "xlsx":
                return 6;
            case "doc":
            case "docx":
            case "txt":
                return 7;
            default:
                return 0;
        }
    }

    /**
     * 用系统中能打开该类型文件的应用打开；文件经 FileProvider（授权名 包名.fileprovider）交给对方读取
     */
    public static Intent openFile(String path) {
        File file = new File(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getEndName(file.getName()));
        Context context = MyApp.getAppContext();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        return intent;
    }

    /**
     * 保存到作业下载目录，返回文件的完整路径
     */
    public static String saveToSDCard(String name, byte[] data) throws IOException {
        File dir = new File(HOMEWORK_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getAbsolutePath();
    }
}
