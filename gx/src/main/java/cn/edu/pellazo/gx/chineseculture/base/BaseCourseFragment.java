/*
 * Tab base class whose onVisible is driven from two lifecycle points, so it fires whether the tab
 * became visible before or after its view was created.
 */
package cn.edu.pellazo.gx.chineseculture.base;

import android.os.Bundle;

import cn.edu.pellazo.gx.chineseculture.entity.Course;

/**
 * 课程播放页各个标签页的基类：课程加载后由 CoursePlayFragment 通过 setCourse 交给每个标签页；
 * 标签页切换到可见时回调 onVisible。
 */
public abstract class BaseCourseFragment extends BaseFragment {

    public abstract void setCourse(Course course);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is skipped here and handled by
        // onActivityCreated instead, so onVisible can run more than once for the same tab.
        if (isVisibleToUser && getView() != null) {
            onVisible();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    /**
     * 页面对用户可见
     */
    protected void onVisible() {
    }
}
