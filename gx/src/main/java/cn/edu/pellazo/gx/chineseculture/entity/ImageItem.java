/*
 * Serializable public-field image entry with an id, a thumbnail path and a source path. The fixed
 * serialVersionUID keeps stored forms readable across compatible changes.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 照片查看的Bean
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -7188270558443739436L;

	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;
	
}
