/*
 * Intent keys, the nine-image limit and process-wide static state for picking and uploading
 * images; photoPath, interfaces and isFinishUpload are mutable statics that any class can read or
 * overwrite.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import cn.edu.pellazo.lcell.chineseculture.inter.ImagePathInterface;

public class CustomConstants {
    public static final String REQUEST_CODE="requestCode";
    public static final String IS_RESULT="is_result";
    public static final String CHECKED_NUM="checked_num"; // 已选数
    public static final int MAX_IMAGE_SIZE = 9;  // 最大图片数

    public static String photoPath;
    public static ImagePathInterface interfaces;

    public static boolean isFinishUpload=false;

    public interface Action{
        String REFRESH_CHECKED = "com.damai.storylib.refresh_checked"; // 下传已选
    }
}
