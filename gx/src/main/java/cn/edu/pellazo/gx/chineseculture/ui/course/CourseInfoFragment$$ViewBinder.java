/*
 * Binds CourseInfoFragment's summary layout, three text views and the web-view container by ID
 * into its fields. It makes the course-material row call onViewClicked through a debouncing
 * listener. The returned unbinder nulls those fields and detaches that listener, and calling it
 * twice throws.
 */
package cn.edu.pellazo.gx.chineseculture.ui.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class CourseInfoFragment$$ViewBinder<T extends CourseInfoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ll_summary, "field 'llSummary'");
    target.llSummary = finder.castView(view, R.id.ll_summary, "field 'llSummary'");
    view = finder.findRequiredView(source, R.id.tv_course_info, "field 'mTvInfo'");
    target.mTvInfo = finder.castView(view, R.id.tv_course_info, "field 'mTvInfo'");
    view = finder.findRequiredView(source, R.id.tv_course_teacher_summary, "field 'mTvTeacher'");
    target.mTvTeacher = finder.castView(view, R.id.tv_course_teacher_summary, "field 'mTvTeacher'");
    view = finder.findRequiredView(source, R.id.tv_leaned_num, "field 'mTvLeanedNum'");
    target.mTvLeanedNum = finder.castView(view, R.id.tv_leaned_num, "field 'mTvLeanedNum'");
    view = finder.findRequiredView(source, R.id.fl_container, "field 'container'");
    target.container = finder.castView(view, R.id.fl_container, "field 'container'");
    // The material row has no field on the fragment and is looked up only to attach its click
    // handler; findRequiredView fails here if the layout lacks it.
    view = finder.findRequiredView(source, R.id.rl_course_material, "method 'onViewClicked'");
    // Held by the unbinder because the fragment has no field for this view, so this is the only
    // way unbind can reach it and remove the listener.
    unbinder.materialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CourseInfoFragment> implements Unbinder {
    View materialView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target after the subclass hook marks the bindings as released; a later unbind
      // hits the null check above and throws.
      target = null;
    }

    protected void unbind(T target) {
      target.llSummary = null;
      target.mTvInfo = null;
      target.mTvTeacher = null;
      target.mTvLeanedNum = null;
      target.container = null;
      materialView.setOnClickListener(null);
    }
  }
}
