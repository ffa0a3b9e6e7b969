/*
 * Declares the storage operations for per-user course progress records: insert, update, filtered
 * listing by upload status, single lookup by content id, and an existence check.
 */
package cn.edu.pellazo.gx.chineseculture.db;

import cn.edu.pellazo.gx.chineseculture.entity.db.CourseProgress;

import java.util.List;

public interface CourseProgressDao {
    long insert(CourseProgress courseProgress);

    long update(CourseProgress courseProgress);

    List<CourseProgress> getCourseProgressList(String username, int uploadStatus);

    CourseProgress getCourseProgress(String username, String contentId);

    boolean hasCourseProgress(String username, String contentId);
}
