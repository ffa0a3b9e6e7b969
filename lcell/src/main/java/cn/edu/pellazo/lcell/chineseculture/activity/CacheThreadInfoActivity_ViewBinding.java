/*
 * Sets CacheThreadInfoActivity's toolbar and swipe-menu list from the view tree and nulls them on
 * unbind. It has no parent binding, so nothing beyond these two fields is bound or released.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class CacheThreadInfoActivity_ViewBinding implements Unbinder {
  private CacheThreadInfoActivity target;

  @UiThread
  public CacheThreadInfoActivity_ViewBinding(CacheThreadInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CacheThreadInfoActivity_ViewBinding(CacheThreadInfoActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The view must be a SwipeMenuListView; a plain ListView with this id fails the type check and
    // throws.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.threadinfo_list_lv, "field 'mListView'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CacheThreadInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mListView = null;
  }
}
