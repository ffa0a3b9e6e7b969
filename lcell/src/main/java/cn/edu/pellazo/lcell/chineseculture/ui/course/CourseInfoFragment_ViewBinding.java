/*
 * Binds the info tab's summary layout, three text views and the WebView container from an inflated
 * view, and routes debounced clicks on the materials row to onViewClicked; unbind clears every one
 * of these.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class CourseInfoFragment_ViewBinding implements Unbinder {
  private CourseInfoFragment target;

  private View view2131296665;

  @UiThread
  public CourseInfoFragment_ViewBinding(final CourseInfoFragment target, View source) {
    this.target = target;

    View view;
    target.llSummary = Utils.findRequiredViewAsType(source, R.id.ll_summary, "field 'llSummary'", LinearLayout.class);
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_course_info, "field 'mTvInfo'", TextView.class);
    target.mTvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_course_teacher_summary, "field 'mTvTeacher'", TextView.class);
    target.mTvLeanedNum = Utils.findRequiredViewAsType(source, R.id.tv_leaned_num, "field 'mTvLeanedNum'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'container'", FrameLayout.class);
    // The materials row is bound only for its click, so the fragment gets no field for it; the
    // reference is kept here so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.rl_course_material, "method 'onViewClicked'");
    view2131296665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseInfoFragment target = this.target;
    // Calling unbind a second time throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSummary = null;
    target.mTvInfo = null;
    target.mTvTeacher = null;
    target.mTvLeanedNum = null;
    target.container = null;

    // Dropping the listener releases the fragment reference captured by the anonymous class.
    view2131296665.setOnClickListener(null);
    view2131296665 = null;
  }
}
