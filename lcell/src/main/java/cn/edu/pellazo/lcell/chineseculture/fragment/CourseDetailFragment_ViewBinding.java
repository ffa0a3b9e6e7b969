/*
 * Binds the views of a course detail layout to a CourseDetailFragment and releases them again. The
 * constructor looks up each required view in the source hierarchy, casts it to the expected widget
 * type and stores it in the fragment's field. It then wires the course-material row to the
 * fragment's onViewClicked. unbind reverses this: it works once after construction and leaves
 * every bound field of the fragment null.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class CourseDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private CourseDetailFragment target;

  /**
   * Keeps the course-material row so unbind can detach its click listener later.
   */
  private View view2131296665;

  @UiThread
  public CourseDetailFragment_ViewBinding(final CourseDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the source hierarchy or the view is not of the
    // given class; the quoted string names the field in that error message.
    target.mTvCourseTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'mTvCourseTitle'", TextView.class);
    target.mRatingCourse = Utils.findRequiredViewAsType(source, R.id.rating_course, "field 'mRatingCourse'", RatingBar.class);
    target.mTvLearned = Utils.findRequiredViewAsType(source, R.id.tv_leaned_num, "field 'mTvLearned'", TextView.class);
    target.mTvCourseCredits = Utils.findRequiredViewAsType(source, R.id.tv_course_credits, "field 'mTvCourseCredits'", TextView.class);
    target.mTvCoreView = Utils.findRequiredViewAsType(source, R.id.tv_core_view, "field 'mTvCoreView'", TextView.class);
    target.mTvCoursePlan = Utils.findRequiredViewAsType(source, R.id.tv_course_plan, "field 'mTvCoursePlan'", TextView.class);
    target.mTvCoursePlanAdvice = Utils.findRequiredViewAsType(source, R.id.tv_course_plan_advice, "field 'mTvCoursePlanAdvice'", TextView.class);
    target.mTvCourseInfo = Utils.findRequiredViewAsType(source, R.id.tv_course_info, "field 'mTvCourseInfo'", TextView.class);
    target.mLlReader = Utils.findRequiredViewAsType(source, R.id.ll_reader, "field 'mLlReader'", LinearLayout.class);
    target.mTvReaderName = Utils.findRequiredViewAsType(source, R.id.tv_reader_name, "field 'mTvReaderName'", TextView.class);
    target.mRlTeacher = Utils.findRequiredViewAsType(source, R.id.rl_teacher, "field 'mRlTeacher'", RelativeLayout.class);
    target.mTvCourseTeacher = Utils.findRequiredViewAsType(source, R.id.tv_course_teacher, "field 'mTvCourseTeacher'", TextView.class);
    target.mTvCourseTeacherSummary = Utils.findRequiredViewAsType(source, R.id.tv_course_teacher_summary, "field 'mTvCourseTeacherSummary'", TextView.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
    target.llCourseFragmentDetail = Utils.findRequiredViewAsType(source, R.id.ll_course_fragment_detail, "field 'llCourseFragmentDetail'", LinearLayout.class);
    // The clickable row is only looked up as a View, because it is used for its listener and is
    // not stored in the fragment.
    view = Utils.findRequiredView(source, R.id.rl_course_material, "method 'onViewClicked'");
    view2131296665 = view;
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // double tap does not run onViewClicked twice.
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
    // Copying to a local and then clearing the field makes a second unbind call throw instead of
    // silently repeating the work.
    CourseDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCourseTitle = null;
    target.mRatingCourse = null;
    target.mTvLearned = null;
    target.mTvCourseCredits = null;
    target.mTvCoreView = null;
    target.mTvCoursePlan = null;
    target.mTvCoursePlanAdvice = null;
    target.mTvCourseInfo = null;
    target.mLlReader = null;
    target.mTvReaderName = null;
    target.mRlTeacher = null;
    target.mTvCourseTeacher = null;
    target.mTvCourseTeacherSummary = null;
    target.ivEmpty = null;
    target.llCourseFragmentDetail = null;

    // Removing the listener drops the row's reference to the anonymous listener, which in turn
    // holds the fragment.
    view2131296665.setOnClickListener(null);
    view2131296665 = null;
  }
}
