/*
 * Hands out string ids for files and turns them back into paths for callers that pass ids instead
 * of paths. There are two kinds of id. The getUUid(String...) overloads register an existing file
 * under a random id ending in "filePath", kept in filePathMap, with an optional x/y pair in
 * zoomMap. The Bitmap and InputStream overloads write a new file into MafFileUtil's temp dir and
 * return its bare file name. getFilePathByUUid tells the two kinds apart by that suffix. The
 * single instance is created lazily, and creating it empties the temp dir.
 */
package com.nd.smartcan.commons.util.helper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class JsTempFileManager {

    private static final String logTag = JsTempFileManager.class.getSimpleName();
    /**
     * volatile is what makes the double-checked locking in instance() publish a fully constructed
     * object to other threads.
     */
    private static volatile JsTempFileManager instance = null;
    /**
     * Keys come from generateUniqueFileName("filePath"), so they look like "<uuid>.filePath" and
     * pass the endsWith("filePath") test in the lookups.
     */
    private HashMap<String, String> filePathMap = new HashMap<String, String>();//UUID(带有filePath标识),filePath
    /**
     * Only the three-argument getUUid fills this map, storing {x, y} under the same id as
     * filePathMap.
     */
    private HashMap<String, int[]> zoomMap = new HashMap<>();

    private JsTempFileManager() {
        // getTempDir creates the folder if it is missing, so it exists just before being deleted;
        // later getTempDir calls recreate it.
        File file = MafFileUtil.getTempDir();
        try {
            if (file != null) {
                // Removes the folder and everything in it, so temp files from an earlier run are
                // gone once instance() first builds the object.
                FileUtils.deleteDirectory(file);
            }
        }catch (IOException e){
            Logger.w(logTag, "JsTempFileManager delete temp dir fail no case" + e.getMessage());
        }
    }

    /**
     * 获取实例
     */
    public static JsTempFileManager instance() {
        if (instance == null) {
            synchronized(JsTempFileManager.class){
                // The second check inside the lock stops two threads that both saw null from
                // building two instances.
                if (instance == null) {
                    instance = new JsTempFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据UUID获取文件path
     */
    public String getFilePathByUUid(String uuid){
        String path = null;
        if(!TextUtils.isEmpty(uuid)){
            //附带filePath标识并存在filePathMap中
            if(uuid.trim().endsWith("filePath")){
                // The map holds only ids made by getUUid(String...); an unknown id with this
                // suffix yields null.
                path = filePathMap.get(uuid);
            }else{
                File dir = MafFileUtil.getTempDir();
                // A bare name such as "../x" resolves outside the temp dir and is rejected, so
                // this branch only returns paths inside that folder.
                if (dir != null && isInsideDir(dir, new File(dir, uuid))) {
                    path = dir.getPath() + File.separator + uuid;
                }
            }
        }
        return path;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Comparing canonical paths resolves ".." and links first; the added separator stops a
            // sibling such as "appfactoryTemp2" from matching, and the dir itself (id ".") is
            // rejected because its path lacks the trailing separator.
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            Logger.w(logTag, "JsTempFileManager resolve path fail " + e.getMessage());
            return false;
        }
    }

    /**
     * 根据UUID获取文件缩放比例
     */
    public int[] getFileZoomByUUid(String uuid){
        int[] zoom = null;
        if(!TextUtils.isEmpty(uuid)){
            //附带filePath标识并存在filePathMap中
            if(uuid.trim().endsWith("filePath")){
                zoom = zoomMap.get(uuid);
            }
        }
        return zoom;
    }

    /**
     * 存储文件path返回对应UUID
     */
    public String getUUid(String filePath){
        String uuid = null;
        if(!TextUtils.isEmpty(filePath)){
            File uploadFile = new File(filePath);
            // Missing paths and directories get no id and return null; each successful call makes
            // a fresh id, even for a path already registered.
            if(uploadFile.exists() && uploadFile.isFile()){
                uuid = MafFileUtil.generateUniqueFileName("filePath");
                filePathMap.put(uuid, filePath);
            }
        }
        return uuid;
    }

    public String getUUid(String filePath, int x, int y){
        String uuid = null;
        if(!TextUtils.isEmpty(filePath)){
            File uploadFile = new File(filePath);
            if(uploadFile.exists() && uploadFile.isFile()){
                uuid = MafFileUtil.generateUniqueFileName("filePath");
                filePathMap.put(uuid, filePath);
                zoomMap.put(uuid, new int[]{x, y});
            }
        }
        return uuid;
    }

    /**
     * 根据Bitmap生成临时文件,返回UUID
     */
    @TargetApi(14)
    public String getUUid(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        String uuid = null;
        if (bitmap != null && compressFormat != null) {
            // Any format other than JPEG or WEBP falls back to the "png" extension.
            String suffix = "png";
            if (Bitmap.CompressFormat.JPEG.equals(compressFormat)) {
                suffix = "jpeg";
            } else if (Bitmap.CompressFormat.WEBP.equals(compressFormat)) {
                suffix = "webp";
            }

            FileOutputStream fos = null;
            File file = MafFileUtil.generateFilePath(suffix);
            // Null when external storage is not mounted or the empty file cannot be created.
            if(file == null){
                return uuid;
            }
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(compressFormat, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                Logger.w(logTag, "JsTempFileManager bitmap getUUid1" + e.getMessage());
            } catch (IOException e1) {
                Logger.w(logTag, "JsTempFileManager bitmap getUUid2" + e1.getMessage());
            } finally {
                IOUtils.closeQuietly(fos);
            }
            // The id is the file name, e.g. "<uuid>.jpeg", which getFilePathByUUid resolves
            // through its temp-dir branch.
            uuid = file.getName();
        }
        return uuid;
    }

    public String getUUid(InputStream input, String suffix) {
        String uuid = null;
        // Returns null when input is null, blank suffix or no temp dir; otherwise the new file's
        // name is the id.
        File file = MafFileUtil.fileInputNewGenerateFile(input, suffix);
        if (file != null) {
            uuid = file.getName();
        }
        return uuid;
    }


}
