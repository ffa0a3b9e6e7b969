/*
 * Declares the storage operations for per-user learning progress, keyed by username and content
 * ID, with a list lookup by upload status and an existence check.
 */
package cn.edu.pellazo.lcell.chineseculture.db;

import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseProgress;

import java.util.List;

public interface CourseProgressDao {
    long insert(CourseProgress courseProgress);

    long update(CourseProgress courseProgress);

    List<CourseProgress> getCourseProgressList(String username, int status);

    CourseProgress getCourseProgress(String username, String contentID);

    boolean hasCourseProgress(String username, String contentID);

}
