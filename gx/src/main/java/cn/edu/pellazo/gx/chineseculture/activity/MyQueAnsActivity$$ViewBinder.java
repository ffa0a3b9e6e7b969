/*
 * Binds the title, toolbar, tab layout and swipe-menu list of a MyQueAnsActivity layout to its
 * fields. It returns an unbinder that clears those four fields. No click handlers are wired here,
 * so the unbinder only stores the target. Its first unbind call nulls the fields; any later call
 * throws.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import com.alviren.srlibrary.slistview.SMListView;

public class MyQueAnsActivity$$ViewBinder<T extends MyQueAnsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.tv_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.lv_swipe_menu, "field 'mSwipeMenuLv'");
    target.mSwipeMenuLv = finder.castView(view, R.id.lv_swipe_menu, "field 'mSwipeMenuLv'");
    // The unbinder keeps no view references because there are no listeners to remove.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyQueAnsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A cleared target marks the bindings as already released, so repeated unbinds fail fast.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the four fields that bind assigned.
     */
    protected void unbind(final T target) {
      target.mTitleTv = null;
      target.mToolbar = null;
      target.mTabLayout = null;
      target.mSwipeMenuLv = null;
    }
  }
}
