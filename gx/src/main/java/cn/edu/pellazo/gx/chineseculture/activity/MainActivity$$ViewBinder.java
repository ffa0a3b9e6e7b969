/*
 * Connects MainActivity's mViewPager and mTabLayout to the views with ids vp_main and tab_main, on
 * top of whatever the parent binder binds for the base class. The unbinder it returns clears the
 * parent's fields first and then these two, so a change to the layout ids must be made in both
 * halves.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseMusicIconActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast relies on the parent's bind building its unbinder through the createUnbinder
    // override below.
    InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
    View view;
    // A required lookup throws when vp_main is missing, and the quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.vp_main, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_main, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tab_main, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_main, "field 'mTabLayout'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);
      target.mViewPager = null;
      target.mTabLayout = null;
    }
  }
}
