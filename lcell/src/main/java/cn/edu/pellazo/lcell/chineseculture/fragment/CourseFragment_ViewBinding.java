/*
 * Binds the tab bar, course grid and course container of the course list layout to
 * CourseFragment's fields, and unbind nulls them again. Each lookup throws if its view is missing
 * or of another type.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.flyco.tablayout.CommonTabLayout;

public class CourseFragment_ViewBinding implements Unbinder {
  private CourseFragment target;

  @UiThread
  public CourseFragment_ViewBinding(CourseFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_course, "field 'mTabLayout'", CommonTabLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'mRecyclerView'", RecyclerView.class);
    target.mCourseLayout = Utils.findRequiredViewAsType(source, R.id.ll_course_container, "field 'mCourseLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail with an exception.
    this.target = null;

    target.mTabLayout = null;
    target.mRecyclerView = null;
    target.mCourseLayout = null;
  }
}
