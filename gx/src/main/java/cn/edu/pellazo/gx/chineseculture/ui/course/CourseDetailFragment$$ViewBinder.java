/*
 * Binds CourseDetailFragment's tab strip, pager and join button from the layout by ID into its
 * fields. It wires the join button to onViewClick through a debouncing listener. It returns an
 * unbinder that later clears those fields and the listener, so bind must run before the fields are
 * read, and unbind can succeed only once.
 */
package cn.edu.pellazo.gx.chineseculture.ui.course;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class CourseDetailFragment$$ViewBinder<T extends CourseDetailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tab_course, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_course, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.vp_course, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_course, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.btn_join, "field 'mJoinTv' and method 'onViewClick'");
    target.mJoinTv = finder.castView(view, R.id.btn_join, "field 'mJoinTv'");
    // The unbinder keeps its own reference to the join view, so unbind can detach the click
    // listener without going through the target's field.
    unbinder.joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CourseDetailFragment> implements Unbinder {
    View joinView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws, so each binding is released exactly
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTabLayout = null;
      target.mViewPager = null;
      joinView.setOnClickListener(null);
      target.mJoinTv = null;
    }
  }
}
