/*
 * Binds the empty-state view and the key point list of the key point layout to
 * CourseKeyPointFragment, and unbind nulls both again. The fragment's response callback relies on
 * that null to tell that its view is gone.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

public class CourseKeyPointFragment_ViewBinding implements Unbinder {
  private CourseKeyPointFragment target;

  @UiThread
  public CourseKeyPointFragment_ViewBinding(CourseKeyPointFragment target, View source) {
    this.target = target;

    target.mEmptyIv = Utils.findRequiredViewAsType(source, R.id.cev_empty, "field 'mEmptyIv'", CustomEmptyView.class);
    target.mCoursePointLv = Utils.findRequiredViewAsType(source, R.id.lv_course_points, "field 'mCoursePointLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseKeyPointFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail with an exception.
    this.target = null;

    target.mEmptyIv = null;
    target.mCoursePointLv = null;
  }
}
