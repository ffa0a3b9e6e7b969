/*
 * Binds CourseActivity's title bar, course-count label, refresh layout, course list and empty view
 * on top of the BaseMusicIconActivity bindings, and clears them on unbind.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder;

public class CourseActivity$$ViewBinder<T extends CourseActivity> extends BaseMusicIconActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The base binder runs first and builds the unbinder through createUnbinder, which is
    // overridden here, so the cast matches.
    InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.tv_course_count, "field 'mCourseCountTv'");
    target.mCourseCountTv = finder.castView(view, R.id.tv_course_count, "field 'mCourseCountTv'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rv_course, "field 'mCourseRv'");
    target.mCourseRv = finder.castView(view, R.id.rv_course, "field 'mCourseRv'");
    // Each required lookup fails at bind time if the layout lacks that id.
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Extends the base unbinder so that one unbind call clears the base fields and this page's
   * fields together.
   */
  protected static class InnerUnbinder<T extends CourseActivity> extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      // Nulling mRefreshLayout is what CourseActivity's network callbacks test to tell that the
      // page's views are gone.
      super.unbind(target);
      target.titleView = null;
      target.mCourseCountTv = null;
      target.mRefreshLayout = null;
      target.mCourseRv = null;
      target.mEmptyView = null;
    }
  }
}
