/*
 * Callbacks that a course-detail inner fragment receives: loaded and refreshed CourseItem lists, a
 * load error, join-course success or error, the loaded Course, and a loaded WK entity with its
 * url, content id, position and time.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.view;

import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseItem;
import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;
import cn.edu.pellazo.lcell.chineseculture.ui.base.IBaseView;

import java.util.List;

/**
 * @describe 课程详情 内部fragment view
 */

public interface ICourseDetailFView extends IBaseView {

    void refreshTransformComplete();
    void loadError(Throwable e);
    void loadComplete(List<CourseItem> items);
    void refreshComplete(List<CourseItem> courseItems);

    void joinCourseComplete();
    void joinCourseError(Throwable e);

    void loadCourseComplete(Course course);

    void loadWkComplete(WKEntity entity, String url, String contentId, int
            position, int time);

}
