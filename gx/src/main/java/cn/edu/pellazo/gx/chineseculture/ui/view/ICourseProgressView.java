/*
 * Receives the course progress rows and a paged activity list as CourseProgressItem rows. Each has
 * its own error callback, which carries no cause.
 */
package cn.edu.pellazo.gx.chineseculture.ui.view;

import cn.edu.pellazo.gx.chineseculture.adapter.CourseProgressAdapter;

import java.util.List;

/**
 * @describe 课程进度
 */
public interface ICourseProgressView {

    void loadProgressError();

    void loadActivityError();

    void loadProgressComplete(List<CourseProgressAdapter.CourseProgressItem> list);

    /**
     * totalPages 为活动的总页数
     */
    void loadActivityComplete(List<CourseProgressAdapter.CourseProgressItem> list, int totalPages);
}
