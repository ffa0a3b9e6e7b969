/*
 * Creates, names and copies files in an "appfactoryTemp" folder at the root of external storage.
 * generateFilePath joins a random UUID with the extension and creates an empty file there, and the
 * copy helpers then fill that file from a File or an InputStream. When storage is not mounted,
 * getTempDir returns null. That null flows up through generateFilePath and the copy helpers to
 * their callers.
 */
package com.nd.smartcan.commons.util.helper;

import android.os.Environment;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public final class MafFileUtil {
    private static final String logTag = MafFileUtil.class.getSimpleName();
    private static String tempDirName = "appfactoryTemp";

    /**
     * 文件生成唯一标识,可以当做文件名
     */
    public static String generateUniqueFileName(String extension) {
        synchronized(MafFileUtil.class){
            String result;
            UUID uuid = UUID.randomUUID();
            // Example: extension " png " becomes "<uuid>.png"; null or blank gives the bare UUID
            // with no dot.
            if (extension == null || extension.trim().length() == 0) {
                result = "" + uuid.toString();
            } else {
                result = uuid.toString() + "." + extension.trim();
            }
            return result;
        }
    }

    /**
     * 复制文件
     */
    public static boolean fileChannelCopy(File s, File t) {
        try {
            // Any IOException is logged and turned into false, so callers only see success or
            // failure.
            FileUtils.copyFile(s, t);
            return true;
        } catch (IOException e) {
            Logger.w(logTag, "fileChannelCopy " + e.getMessage());
        }
        return false;
    }

    /**
     * 其它目录的文件Input复制到内部,获取新生成的文件
     */
    public static File fileInputNewGenerateFile(File inputFile) {
        if (inputFile == null) {
            Logger.w(logTag, "fileInputNewGenerateFile sourceFile is null ");
            return null;
        }

        if (!inputFile.exists()) {
            Logger.w(logTag, "fileInputNewGenerateFile sourceFile not exist ");
            return null;
        }

        if (inputFile.isDirectory()) {
            Logger.w(logTag, "fileInputNewGenerateFile sourceFile is Directory  ");
            return null;
        }
        String extension = "";
        String fileName = inputFile.getName();
        // The text after the last dot is used: "a.tar.gz" gives "gz". With no dot the extension
        // stays empty, generateFilePath returns null, and so does this method.
        int dianIndex = fileName.lastIndexOf(".");
        if (dianIndex >= 0) {
            extension = fileName.substring(dianIndex + 1, fileName.length());
        }

        File resultFile = MafFileUtil.generateFilePath(extension);
        // Null is returned both when no target could be created and when the copy fails.
        if (resultFile == null || !fileChannelCopy(inputFile, resultFile)) {
            resultFile = null;
        }
        return resultFile;
    }

    public static File fileInputNewGenerateFile(InputStream input, String suffix) {
        if (input != null) {
            File file = generateFilePath(suffix);
            if (file != null) {
                try {
                    // Copy errors are only logged; the file created above is returned either way.
                    FileUtils.copyInputStreamToFile(input, file);
                } catch (IOException e) {
                    Logger.w(logTag, "fileInputNewGenerateFile:" + e.getMessage());
                }
            }
            return file;
        }
        return null;
    }

    /**
     * 按照文件扩展名生成文件路径
     */
    public static File generateFilePath(String extension) {
        // Unlike generateUniqueFileName, a blank extension is refused here, so every created file
        // has an extension.
        if (extension == null || extension.trim().length() == 0) {
            return null;
        }

        File dir = getTempDir();
        if (dir != null) {
            String path = dir.getPath() + File.separator + generateUniqueFileName(extension);
            File file = new File(path);

            try {
                // The boolean result is not checked; only an IOException turns the result into
                // null.
                file.createNewFile();
            } catch (IOException e) {
                Logger.w(logTag, "generateFilePath:" + e.getMessage());
                file = null;
            }
            return file;
        }
        // dir is null on this path, so the method returns null.
        return dir;
    }

    /**
     * 获取SD卡目录
     */
    public static File getSDPath() {
        // Only a read-write mount counts; a read-only or absent card gives null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return null;
    }

    /**
     * 获取SD卡中临时文件存放的目录
     */
    public static File getTempDir(){
        File sdPath = getSDPath();
        File tempDir = null;
        if(sdPath != null){
            String path = sdPath.getPath() + File.separator + tempDirName;
            tempDir = new File(path);
            // mkdirs' result is not checked, so the File is returned even if the folder could not
            // be made.
            if(!tempDir.exists()){
                tempDir.mkdirs();
            }
        }
        return tempDir;
    }
}
