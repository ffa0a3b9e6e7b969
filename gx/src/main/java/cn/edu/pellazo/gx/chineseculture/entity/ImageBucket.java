/*
 * Groups images under a bucket name; count starts at 0 and is not derived from imageList.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.List;

/**
 * 照片选择Bucket的Bean
 */
public class ImageBucket{
	public int count = 0;
	public boolean selected=false;
	public String bucketName;
	public List<ImageItem> imageList;
}
