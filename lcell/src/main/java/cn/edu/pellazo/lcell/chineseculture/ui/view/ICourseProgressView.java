/*
 * Receives course progress and activity lists as CourseProgressAdapter items, each with its own
 * error callback; the activity result also carries a sign count.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.view;

import cn.edu.pellazo.lcell.chineseculture.adapter.CourseProgressAdapter;
import cn.edu.pellazo.lcell.chineseculture.ui.base.IBaseView;

import java.util.List;

/**
 * @describe 课程进度
 */

public interface ICourseProgressView extends IBaseView {

    void loadProgressError();

    void loadActivityError();

    void loadProgressComplete(List<CourseProgressAdapter.CourseProgressItem> list);

    void loadActivityComplete(List<CourseProgressAdapter.CourseProgressItem> list, int signCount);

}
