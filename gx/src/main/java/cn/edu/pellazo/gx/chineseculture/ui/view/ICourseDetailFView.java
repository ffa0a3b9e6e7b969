/*
 * Callbacks a course-detail presenter uses to report to the inner fragment. They cover the loading
 * state, item list load and refresh, joining the course, the course itself, and a WKEntity ready
 * to play. Failures arrive with their Throwable.
 */
package cn.edu.pellazo.gx.chineseculture.ui.view;

import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseItem;
import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;

import java.util.List;

/**
 * @describe 课程详情 内部fragment view
 */
public interface ICourseDetailFView {

    void showLoading();

    void hideLoading();

    void refreshTransformComplete();

    void loadError(Throwable e);

    void loadComplete(List<CourseItem> items);

    void refreshComplete(List<CourseItem> courseItems);

    void joinCourseComplete();

    void joinCourseError(Throwable e);

    void loadCourseComplete(Course course);

    /**
     * localPath 为已缓存的本地文件（没有时为 null），clarity 为其清晰度；playPosition 为播放位置，position 为列表位置
     */
    void loadWkComplete(WKEntity wkEntity, String localPath, String clarity, int playPosition, int position);
}
