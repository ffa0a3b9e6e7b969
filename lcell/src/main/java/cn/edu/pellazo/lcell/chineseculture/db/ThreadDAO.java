/*
 * Declares the storage operations for download thread records and locally kept courses, keyed by
 * thread and course IDs, with int modes choosing which filter a list query applies.
 */
package cn.edu.pellazo.lcell.chineseculture.db;

import cn.edu.pellazo.lcell.chineseculture.entity.LocalCourse;
import cn.edu.pellazo.lcell.chineseculture.entity.ThreadInfo;

import java.util.List;

public interface ThreadDAO {
    public void insertThread(ThreadInfo threadInfo);
    public void insertCourse(LocalCourse localCourse);
    public void deleteThread(String threadId);
    public void deleteCourse(String courseId);
    public void updateThread(String threadId,int finished);
    public void updateThread(ThreadInfo threadInfo);
    public void updateCourse(String courseId,int isOk);
    public List<ThreadInfo> getThreads(String id,int mode);
    public List<LocalCourse> getCourses(String insId);
    public List<LocalCourse> getCourses(int mode);
}
