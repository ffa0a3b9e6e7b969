/*
 * Serializable image record with public fields. The fixed serialVersionUID keeps data serialized
 * earlier readable after compatible class changes.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

/**
 * 图片信息相关的实体类
 *
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = -7188270558443739436L;
    public String imageId;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;

}
