/*
 * Realm accessor pairs for a stored chapter record that mixes course structure with per-user study
 * and download state. Besides its own id and primaryId it carries user and course ids, parent id
 * and title, a level, and links to a CourseBean and a ContentBean object rather than only their
 * ids. Download fields cover the URL, a task id, local path, type and byte counts.
 */
package io.realm;

import cn.edu.pellazo.gx.chineseculture.entity.db.ContentBean;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseBean;

public interface CourseChapterRealmProxyInterface {
    public String realmGet$primaryId();
    public void realmSet$primaryId(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$courseId();
    public void realmSet$courseId(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$parentTitle();
    public void realmSet$parentTitle(String value);
    public String realmGet$parentId();
    public void realmSet$parentId(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$clarity();
    public void realmSet$clarity(String value);
    public boolean realmGet$isStudying();
    public void realmSet$isStudying(boolean value);
    public String realmGet$chapterStr();
    public void realmSet$chapterStr(String value);
    public boolean realmGet$isPlayable();
    public void realmSet$isPlayable(boolean value);
    public double realmGet$progress();
    public void realmSet$progress(double value);
    /**
     * course and contentBean hold object references, so reading them returns the linked records
     * themselves.
     */
    public CourseBean realmGet$course();
    public void realmSet$course(CourseBean value);
    public ContentBean realmGet$contentBean();
    public void realmSet$contentBean(ContentBean value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public int realmGet$taskId();
    public void realmSet$taskId(int value);
    /**
     * isDownloaded is a String, not a boolean, so callers must compare its text.
     */
    public String realmGet$isDownloaded();
    public void realmSet$isDownloaded(String value);
    public String realmGet$localPath();
    public void realmSet$localPath(String value);
    public int realmGet$downType();
    public void realmSet$downType(int value);
    /**
     * totalByte and downloadedByte are int, capping each at Integer.MAX_VALUE bytes.
     */
    public int realmGet$totalByte();
    public void realmSet$totalByte(int value);
    public int realmGet$downloadedByte();
    public void realmSet$downloadedByte(int value);
    public int realmGet$length();
    public void realmSet$length(int value);
    public int realmGet$level();
    public void realmSet$level(int value);
}
