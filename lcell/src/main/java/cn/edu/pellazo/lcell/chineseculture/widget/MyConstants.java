/*
 * Integer request codes for album, take-photo and corp requests.
 */
package cn.edu.pellazo.lcell.chineseculture.widget;

public interface MyConstants {
    public static final int REQUEST_ALBUM = 0x101;
    public static final int REQUEST_TAKE_PHOTO = 0x102;
    public static final int REQUEST_CORP = 0x103;
}
