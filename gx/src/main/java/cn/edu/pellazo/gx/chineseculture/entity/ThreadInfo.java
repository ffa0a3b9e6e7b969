/*
 * Mutable record of one download thread: the url and byte range it covers, how many bytes are
 * finished, the total length, and the title, course and parent details shown with it. Every field
 * has a plain getter and setter with no checks, so keeping start, end, finished and length
 * consistent is left to callers. Being Serializable, the whole record can be written out as one
 * object.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 下载线程信息：start/end/finished/length 为字节数，isDownLoad 为 1 时表示已下载
 */
public class ThreadInfo implements Serializable {
    private String threadId;
    private String url;
    private int start;
    private int end;
    /**
     * Counted in bytes like start and end; nothing here stops it from exceeding end minus start.
     */
    private int finished;
    private int level;
    private String title;
    private String parentId;
    private int length;
    /**
     * parentTitle and parentPhoto go with the entry named by parentId, but each is set on its own,
     * so they can fall out of step.
     */
    private String parentTitle;
    private String parentPhoto;
    /**
     * An int flag rather than a boolean; a new record holds 0 until setIsDownLoad is called.
     */
    private int isDownLoad;
    private String courseId;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getParentPhoto() {
        return parentPhoto;
    }

    public void setParentPhoto(String parentPhoto) {
        this.parentPhoto = parentPhoto;
    }

    public int getIsDownLoad() {
        return isDownLoad;
    }

    public void setIsDownLoad(int isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
