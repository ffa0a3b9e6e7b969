/*
 * Serializable record of one class note: the course, outline and content it belongs to, who wrote
 * it and when, its text, a marked time point, vote counts and a secret flag. Course, outline and
 * creator are each kept both as an id string and as an optional full object. The two forms are set
 * separately, and nothing keeps them in step. There are only plain accessors and three unchecked
 * constructors, so any field may be null or zero.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 课堂笔记
 */
public class CourseNote implements Serializable {

	private String id;
	private String courseId;
	/**
	 * Full Course object beside courseId; no constructor fills it, so only setCourcse sets it.
	 */
	private Course courcse;
	private String outlineId;
	private CourseOutline courseOutline;
	private String contentId;
	private String creatorId;
	private User creator;
	private long created;
	private String content;
	private int pointTime;//标注时间
	private int voteUps;//点赞数
	private int voteDowns;
	private boolean secret;

	public void setCourcse(Course courcse) {
		this.courcse = courcse;
	}

	public Course getCourcse() {
		return courcse;
	}


	/**
	 * Leaves every field at its default: null references, 0 numbers and secret false.
	 */
	public CourseNote(){}

	/**
	 * Leaves id, creator, courcse, courseOutline and both vote counts unset, so they stay null or
	 * 0.
	 */
	public CourseNote(String courseId, String outlineId, String contentId, String creatorId, long created, String content, int pointTime, boolean secret) {
		this.courseId = courseId;
		this.outlineId = outlineId;
		this.contentId = contentId;
		this.creatorId = creatorId;
		this.created = created;
		this.content = content;
		this.pointTime = pointTime;
		this.secret = secret;
	}

	/**
	 * Sets every field except courcse and courseOutline. created arrives as an int and widens to
	 * the long field, so 1700 is stored as 1700L.
	 */
	public CourseNote(String id, String courseId, String outlineId, String contentId, String creatorId, User creator, int created, String content,
			int pointTime, int voteUps, int voteDowns, boolean secret) {
		this.id = id;
		this.courseId = courseId;
		this.outlineId = outlineId;
		this.contentId = contentId;
		this.creatorId = creatorId;
		this.creator = creator;
		this.created = created;
		this.content = content;
		this.pointTime = pointTime;
		this.voteUps = voteUps;
		this.voteDowns = voteDowns;
		this.secret = secret;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getOutlineId() {
		return outlineId;
	}

	public void setOutlineId(String outlineId) {
		this.outlineId = outlineId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPointTime() {
		return pointTime;
	}

	public void setPointTime(int pointTime) {
		this.pointTime = pointTime;
	}

	public int getVoteUps() {
		return voteUps;
	}

	public void setVoteUps(int voteUps) {
		this.voteUps = voteUps;
	}

	public int getVoteDowns() {
		return voteDowns;
	}

	public void setVoteDowns(int voteDowns) {
		this.voteDowns = voteDowns;
	}

	public boolean isSecret() {
		return secret;
	}

	public void setSecret(boolean secret) {
		this.secret = secret;
	}

	public CourseOutline getCourseOutline() {
		return courseOutline;
	}

	public void setCourseOutline(CourseOutline courseOutline) {
		this.courseOutline = courseOutline;
	}
}
