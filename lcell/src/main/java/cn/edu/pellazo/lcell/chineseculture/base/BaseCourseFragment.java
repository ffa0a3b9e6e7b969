/*
 * Calls onVisible when a tab is both resumed and marked visible, whichever of the two happens
 * last, so subclasses can refresh each time the tab appears; subclasses must implement setCourse
 * to receive the loaded course.
 */
package cn.edu.pellazo.lcell.chineseculture.base;

import android.support.v4.app.Fragment;

import cn.edu.pellazo.lcell.chineseculture.entity.Course;

/**
 * 课程播放页各标签页的基类：课程加载后由 CoursePlayFragment 通过 setCourse 逐个传入；
 * 标签页切到前台（且已 resume）时调用 onVisible()。
 */
public abstract class BaseCourseFragment extends Fragment {

    public abstract void setCourse(Course course);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    /**
     * 对用户可见时调用。
     */
    protected void onVisible() {
    }
}
