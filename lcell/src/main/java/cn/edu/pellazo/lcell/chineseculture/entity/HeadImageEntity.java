/*
 * Event payload carrying the image file of a changed avatar; the reference is set once in the
 * constructor and has no setter.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.File;

/**
 * @describe 头像更换后发出的事件，带新头像的图片文件
 */
public class HeadImageEntity {

    private File imageFile;

    public HeadImageEntity(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
