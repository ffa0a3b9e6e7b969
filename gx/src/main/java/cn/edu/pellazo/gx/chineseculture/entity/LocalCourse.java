/*
 * Mutable record of a locally cached course: id, title, image and the two int flags finished and
 * isOk, each set through a plain setter with no validation.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 本地缓存的课程
 */
public class LocalCourse {
    private String courseId;
    private String title;
    private String image;
    /**
     * finished and isOk are plain ints; no constants here restrict the values they may hold.
     */
    private int finished;
    private int isOk;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getIsOk() {
        return isOk;
    }

    public void setIsOk(int isOk) {
        this.isOk = isOk;
    }
}
