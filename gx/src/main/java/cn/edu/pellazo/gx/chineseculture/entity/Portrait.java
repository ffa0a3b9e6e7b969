/*
 * Holds eight strings for a user's avatar images in different sizes and forms. Each field has a
 * plain getter and setter with no checks, and toString prints them all.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 用户信息——头像的Bean
 */
public class Portrait {
	private String smUrl;
	private String photoLarge;
	private String mediumUrl;
	private String sendUrl;
	private String maxUrl;
	private String photoSmall;
	private String photoMedium;
	private String photo;

	public String getSmUrl() {
		return smUrl;
	}

	public void setSmUrl(String smUrl) {
		this.smUrl = smUrl;
	}

	public String getPhotoLarge() {
		return photoLarge;
	}

	public void setPhotoLarge(String photoLarge) {
		this.photoLarge = photoLarge;
	}

	public String getMediumUrl() {
		return mediumUrl;
	}

	public void setMediumUrl(String mediumUrl) {
		this.mediumUrl = mediumUrl;
	}

	public String getSendUrl() {
		return sendUrl;
	}

	public void setSendUrl(String sendUrl) {
		this.sendUrl = sendUrl;
	}

	public String getMaxUrl() {
		return maxUrl;
	}

	public void setMaxUrl(String maxUrl) {
		this.maxUrl = maxUrl;
	}

	public String getPhotoSmall() {
		return photoSmall;
	}

	public void setPhotoSmall(String photoSmall) {
		this.photoSmall = photoSmall;
	}

	public String getPhotoMedium() {
		return photoMedium;
	}

	public void setPhotoMedium(String photoMedium) {
		this.photoMedium = photoMedium;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	@Override
	public String toString() {
		// Lists all eight fields in declaration order, each in single quotes, so a null field
		// prints as 'null'. For example, smUrl "a" with the rest null gives Portrait{smUrl='a',
		// photoLarge='null', ..., photo='null'}.
		return "Portrait{" +
				"smUrl='" + smUrl + '\'' +
				", photoLarge='" + photoLarge + '\'' +
				", mediumUrl='" + mediumUrl + '\'' +
				", sendUrl='" + sendUrl + '\'' +
				", maxUrl='" + maxUrl + '\'' +
				", photoSmall='" + photoSmall + '\'' +
				", photoMedium='" + photoMedium + '\'' +
				", photo='" + photo + '\'' +
				'}';
	}
}
