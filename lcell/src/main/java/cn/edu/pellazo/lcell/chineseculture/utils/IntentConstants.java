/*
 * String keys for Intent extras that carry image lists, bucket names, the count of images that can
 * still be added, and the current image position.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

/**
 *
 * @describe Intent 传值
 */

public class IntentConstants {
    public static final String IS_BACK_BACKET = "is_back_backet";
    public static final String EXTRA_IMAGE_LIST = "image_list";
    public static final String EXTRA_BUCKET_NAME = "buck_name";
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
}
