/*
 * Binds and releases the three views of a CourseFragment. bind finds each required view in the
 * source by id, casts it, stores it in the target's field, and returns an unbinder that holds the
 * target. Calling unbind on that unbinder nulls the same three fields. A second call throws
 * IllegalStateException because the held target is already null.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import com.flyco.tablayout.CommonTabLayout;

@SuppressWarnings("ConstantConditions")
public class CourseFragment$$ViewBinder<T extends CourseFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, so it refers to the target whose fields are
    // filled below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tab_course, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_course, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.rv_course, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_course, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ll_course_container, "field 'mCourseLayout'");
    target.mCourseLayout = finder.castView(view, R.id.ll_course_container, "field 'mCourseLayout'");
    return unbinder;
  }

  /**
   * This is protected so a subclass can supply its own InnerUnbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CourseFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the target makes unbind single-use and drops the unbinder's reference to the
      // fragment.
      target = null;
    }

    protected void unbind(T target) {
      target.mTabLayout = null;
      target.mRecyclerView = null;
      target.mCourseLayout = null;
    }
  }
}
