/*
 * Binds and releases the empty view and the list view of a CourseKeyPointFragment. bind finds both
 * required views by id, casts them into the target's fields, and returns an unbinder holding the
 * target. unbind nulls both fields once. A second call throws IllegalStateException.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

@SuppressWarnings("ConstantConditions")
public class CourseKeyPointFragment$$ViewBinder<T extends CourseKeyPointFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first and returned only after both lookups are done.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.cev_empty, "field 'mEmptyIv'");
    target.mEmptyIv = finder.castView(view, R.id.cev_empty, "field 'mEmptyIv'");
    view = finder.findRequiredView(source, R.id.lv_course_points, "field 'mCoursePointLv'");
    target.mCoursePointLv = finder.castView(view, R.id.lv_course_points, "field 'mCoursePointLv'");
    return unbinder;
  }

  /**
   * This is protected so a subclass can return an InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CourseKeyPointFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling the target makes unbind single-use.
      target = null;
    }

    protected void unbind(T target) {
      target.mEmptyIv = null;
      target.mCoursePointLv = null;
    }
  }
}
