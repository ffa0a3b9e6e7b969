/*
 * Declares storage for download records: thread entries keyed by thread id and local course
 * entries keyed by course id. It offers inserts, deletes, whole-row and single-field updates, and
 * reads whose int model argument picks the filter.
 */
package cn.edu.pellazo.gx.chineseculture.db;

import cn.edu.pellazo.gx.chineseculture.entity.LocalCourse;
import cn.edu.pellazo.gx.chineseculture.entity.ThreadInfo;

import java.util.List;

public interface ThreadDAO {

    public void insertThread(ThreadInfo threadinfo);

    public void insertCourse(LocalCourse localCourse);

    public void deleteThread(String threadId);

    public void deleteCourse(String courseId);

    public void updateThread(String threadId, int finished);

    public void updateThread(ThreadInfo threadInfo);

    public void updateCourse(String threadId, int isOk);

    public List<ThreadInfo> getThreads(String threadId, int model);

    public List<LocalCourse> getCourses(String courseId);

    public List<LocalCourse> getCourses(int model);

}
