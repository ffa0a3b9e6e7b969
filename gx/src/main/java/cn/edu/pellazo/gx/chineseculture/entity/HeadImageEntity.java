/*
 * Event object carrying the file of a newly chosen avatar; the file reference is fixed at
 * construction.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.File;

/**
 * 头像更新事件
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
