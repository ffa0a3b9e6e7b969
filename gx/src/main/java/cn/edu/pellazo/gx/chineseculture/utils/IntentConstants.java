/*
 * Holds string keys for intent extras used to pass an image list, the number of images that may
 * still be added, the current image position and a bucket name.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

/**
 * EXTRA_IMAGE_LIST 点击图片的时候，传递给图片的预览activity列表
 * EXTRA_CAN_ADD_IMAGE_SIZE 最多可选图片数量
 * EXTRA_CURRENT_IMG_POSITION 当前图片的位置
 */
public class IntentConstants {
    public static final String IS_BACK_BACKET="is_back_backet";
    public static final String EXTRA_IMAGE_LIST = "image_list";
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
    /**
     * 这个参数是区分是由哪个activity跳转到相册的
     */
    public final static String EXTRA_BUCKET_NAME = "buck_name";
}
