/*
 * Wires a CourseDetailFragment to its inflated layout. bind looks up fifteen views by resource id,
 * casts each to the type of the matching fragment field and assigns it. It then attaches a
 * debounced click listener to the course-material row that calls the fragment's onViewClicked. The
 * returned InnerUnbinder holds the target and that row. Its unbind reverses the work by nulling
 * every bound field and removing the listener, and it may run only once per bind.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

/**
 * Generic over subclasses of the fragment, so the same binder fills the inherited fields of any
 * type that extends it.
 */
public class CourseDetailFragment$$ViewBinder<T extends CourseDetailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so the click row can be stored on it as soon as it
    // is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every view below must exist in the layout. The paired castView converts the found View to
    // the field's declared type, for example RatingBar for mRatingCourse.
    view = finder.findRequiredView(source, R.id.tv_course_title, "field 'mTvCourseTitle'");
    target.mTvCourseTitle = finder.castView(view, R.id.tv_course_title, "field 'mTvCourseTitle'");
    view = finder.findRequiredView(source, R.id.rating_course, "field 'mRatingCourse'");
    target.mRatingCourse = finder.castView(view, R.id.rating_course, "field 'mRatingCourse'");
    view = finder.findRequiredView(source, R.id.tv_leaned_num, "field 'mTvLearned'");
    target.mTvLearned = finder.castView(view, R.id.tv_leaned_num, "field 'mTvLearned'");
    view = finder.findRequiredView(source, R.id.tv_course_credits, "field 'mTvCourseCredits'");
    target.mTvCourseCredits = finder.castView(view, R.id.tv_course_credits, "field 'mTvCourseCredits'");
    view = finder.findRequiredView(source, R.id.tv_core_view, "field 'mTvCoreView'");
    target.mTvCoreView = finder.castView(view, R.id.tv_core_view, "field 'mTvCoreView'");
    view = finder.findRequiredView(source, R.id.tv_course_plan, "field 'mTvCoursePlan'");
    target.mTvCoursePlan = finder.castView(view, R.id.tv_course_plan, "field 'mTvCoursePlan'");
    view = finder.findRequiredView(source, R.id.tv_course_plan_advice, "field 'mTvCoursePlanAdvice'");
    target.mTvCoursePlanAdvice = finder.castView(view, R.id.tv_course_plan_advice, "field 'mTvCoursePlanAdvice'");
    view = finder.findRequiredView(source, R.id.tv_course_info, "field 'mTvCourseInfo'");
    target.mTvCourseInfo = finder.castView(view, R.id.tv_course_info, "field 'mTvCourseInfo'");
    view = finder.findRequiredView(source, R.id.ll_reader, "field 'mLlReader'");
    target.mLlReader = finder.castView(view, R.id.ll_reader, "field 'mLlReader'");
    view = finder.findRequiredView(source, R.id.tv_reader_name, "field 'mTvReaderName'");
    target.mTvReaderName = finder.castView(view, R.id.tv_reader_name, "field 'mTvReaderName'");
    view = finder.findRequiredView(source, R.id.rl_teacher, "field 'mRlTeacher'");
    target.mRlTeacher = finder.castView(view, R.id.rl_teacher, "field 'mRlTeacher'");
    view = finder.findRequiredView(source, R.id.tv_course_teacher, "field 'mTvCourseTeacher'");
    target.mTvCourseTeacher = finder.castView(view, R.id.tv_course_teacher, "field 'mTvCourseTeacher'");
    view = finder.findRequiredView(source, R.id.tv_course_teacher_summary, "field 'mTvCourseTeacherSummary'");
    target.mTvCourseTeacherSummary = finder.castView(view, R.id.tv_course_teacher_summary, "field 'mTvCourseTeacherSummary'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.ll_course_fragment_detail, "field 'llCourseFragmentDetail'");
    target.llCourseFragmentDetail = finder.castView(view, R.id.ll_course_fragment_detail, "field 'llCourseFragmentDetail'");
    // The material row has no field on the fragment. It is kept only on the unbinder so unbind can
    // detach its listener.
    view = finder.findRequiredView(source, R.id.rl_course_material, "method 'onViewClicked'");
    unbinder.rlCourseMaterialView = view;
    // Butter Knife's debouncing listener ignores clicks that arrive before the previous click has
    // been released on the main thread, so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory so a subclass binder can return its own unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound fragment until unbind. A null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends CourseDetailFragment> implements Unbinder {
    private T target;

    View rlCourseMaterialView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of repeating silently, since the target reference has
      // already been dropped.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the target releases the fragment and makes the guard above fire on any later
      // call.
      target = null;
    }

    protected void unbind(T target) {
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

      // Removing the listener breaks the link from the row view back to the fragment captured by
      // the anonymous listener.
      rlCourseMaterialView.setOnClickListener(null);
    }
  }
}
