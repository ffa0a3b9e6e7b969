/*
 * Realm-stored record of how far one video has been played for a user, tied to content, outline
 * and course ids. The public getters and setters go through the realmGet$ and realmSet$ methods,
 * which here read and write the plain fields. A Realm proxy subclass can override those methods to
 * work on the database instead. The constructor injects the proxy context only when the instance
 * is such a proxy, and a static helper builds a record id from course and user ids.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import io.realm.PlayRecoderRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * 每个视频的播放记录（播放进度）
 */
public class PlayRecoder extends RealmObject implements PlayRecoderRealmProxyInterface {

	private String id;
	private String userId;
	private String contentId;
	private String outlineId;
	private String courseId;
	private String title;//标题
	private int progress; //进度
	/**
	 * Boxed Integer, so it can be null. A caller that unboxes getCurrentTime() into an int would
	 * then get a NullPointerException.
	 */
	private Integer currentTime;//标注时间

	public PlayRecoder() {
		// Only proxy instances reach the inject call; a plain new PlayRecoder() skips it and stays
		// an unmanaged object.
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * Reads through realmGet$id rather than the field, so an overriding proxy supplies the stored
	 * value; every other accessor follows the same pattern.
	 */
	public String getId() {
		return realmGet$id();
	}

	public void setId(String id) {
		realmSet$id(id);
	}

	public String getUserId() {
		return realmGet$userId();
	}

	public void setUserId(String userId) {
		realmSet$userId(userId);
	}

	public int getProgress() {
		return realmGet$progress();
	}

	public void setProgress(int progress) {
		realmSet$progress(progress);
	}

	public String getTitle() {
		return realmGet$title();
	}

	public void setTitle(String title) {
		realmSet$title(title);
	}

	public String getContentId() {
		return realmGet$contentId();
	}

	public void setContentId(String contentId) {
		realmSet$contentId(contentId);
	}

	public String getOutlineId() {
		return realmGet$outlineId();
	}

	public void setOutlineId(String outlineId) {
		realmSet$outlineId(outlineId);
	}

	public String getCourseId() {
		return realmGet$courseId();
	}

	public void setCourseId(String courseId) {
		realmSet$courseId(courseId);
	}

	public Integer getCurrentTime() {
		return realmGet$currentTime();
	}

	public void setCurrentTime(Integer currentTime) {
		realmSet$currentTime(currentTime);
	}

	/**
	 * @return 由课程id和用户id拼接成的记录id
	 */
	public static String getId(String courseId, String userId) {
		// Plain concatenation of courseId and userId, without contentId or outlineId. courseId
		// "c1" and userId "u9" give "c1u9", and a null argument becomes the text "null".
		return courseId + userId;
	}

	/**
	 * These field-backed implementations of the proxy interface are the whole storage for an
	 * unmanaged object.
	 */
	@Override
	public String realmGet$contentId() {
		return contentId;
	}

	@Override
	public String realmGet$courseId() {
		return courseId;
	}

	@Override
	public Integer realmGet$currentTime() {
		return currentTime;
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public String realmGet$outlineId() {
		return outlineId;
	}

	@Override
	public int realmGet$progress() {
		return progress;
	}

	@Override
	public String realmGet$title() {
		return title;
	}

	@Override
	public String realmGet$userId() {
		return userId;
	}

	@Override
	public void realmSet$contentId(String contentId) {
		this.contentId = contentId;
	}

	@Override
	public void realmSet$courseId(String courseId) {
		this.courseId = courseId;
	}

	@Override
	public void realmSet$currentTime(Integer currentTime) {
		this.currentTime = currentTime;
	}

	@Override
	public void realmSet$id(String id) {
		this.id = id;
	}

	@Override
	public void realmSet$outlineId(String outlineId) {
		this.outlineId = outlineId;
	}

	@Override
	public void realmSet$progress(int progress) {
		this.progress = progress;
	}

	@Override
	public void realmSet$title(String title) {
		this.title = title;
	}

	@Override
	public void realmSet$userId(String userId) {
		this.userId = userId;
	}
}
