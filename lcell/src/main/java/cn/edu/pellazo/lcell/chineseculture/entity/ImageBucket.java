/*
 * All fields are public and mutable, and count starts at 0 without being tied to the size of
 * imageList.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * 文件夹相关的实体类
 *
 */
public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;

}
