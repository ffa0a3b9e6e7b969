/*
 * Realm-persisted playback record for one user. It holds course, outline and content ids, a title,
 * an int progress and a nullable Integer currentTime. Realm needs the public no-argument
 * constructor to build instances. The static getId derives a key from a course id and a user id.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import io.realm.RealmObject;

public class PlayRecoder extends RealmObject{
    private String id;
    private String userId;
    private int progress;
    private String title;
    private String contentId;
    private String outlineId;
    private String courseId;
    /**
     * Boxed Integer, so unlike progress it can be null, and unboxing a null result of
     * getCurrentTime to int throws NullPointerException.
     */
    private Integer currentTime;

    public PlayRecoder() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getOutlineId() {
        return outlineId;
    }

    public void setOutlineId(String outlineId) {
        this.outlineId = outlineId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public Integer getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Integer currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Concatenates with no separator, so courseId "ab" with userId "c" and courseId "a" with
     * userId "bc" both give "abc". A null operand becomes the text "null" in the result.
     */
    public static String getId(String courseId, String userId) {
        return courseId + userId;
    }

}
