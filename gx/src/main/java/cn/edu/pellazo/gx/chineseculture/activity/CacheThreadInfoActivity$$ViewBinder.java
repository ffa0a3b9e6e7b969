/*
 * Binds the cached-file list view and the toolbar to the activity's fields. The returned unbinder
 * nulls them again. Unbinding works once; the unbinder drops its target afterwards.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class CacheThreadInfoActivity$$ViewBinder<T extends CacheThreadInfoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Created through the overridable factory, so a subclass can supply its own unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.threadinfo_list_lv, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.threadinfo_list_lv, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CacheThreadInfoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Overridable step that does the actual clearing for a live target.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.mToolbar = null;
    }
  }
}
