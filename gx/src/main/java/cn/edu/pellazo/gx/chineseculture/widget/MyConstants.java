/*
 * Shared integer request codes for the album, take-photo and CORP requests; each value must stay
 * distinct.
 */
package cn.edu.pellazo.gx.chineseculture.widget;


public interface MyConstants {

    public static final int REQUEST_ALBUM = 0x0101;

    public static final int REQUEST_TAKE_PHOTO = 0x0102;

    public static final int REQUEST_CORP = 0x0103;
}
