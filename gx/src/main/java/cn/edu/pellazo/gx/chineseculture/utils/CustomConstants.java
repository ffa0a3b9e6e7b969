/*
 * Holds shared keys and the nine-image limit for image picking. It also holds public static fields
 * (an upload-finished flag, a photo path and an ImagePathInterface callback) that any class can
 * read or overwrite.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import cn.edu.pellazo.gx.chineseculture.inter.ImagePathInterface;

/**
 * 常量类
 */

public class CustomConstants {

    //判断是否完成上传图片的提交
    public static boolean isFinishUpload=false;
    //最大上传图片数
    public static final int MAX_IMAGE_SIZE = 9;
    /**
     * 可供选择的最多图片
     */
    public final static String CHECKED_NUM = "checked_num";

    public static String photoPath;

    public final static String REQUEST_CODE = "requestCode";

    //接口回调
    public static ImagePathInterface interfaces = null;

    public final static String IS_RESULT = "is_result";


    /**
     * Groups action strings as implicit constants.
     */
    public interface Action {
        /** 获取选中的图片后返回图片的路径给发布故事的动态，以供显示 */
        String REFRESH_CHECKED = "com.damai.storylib.refresh_checked";
    }
}
