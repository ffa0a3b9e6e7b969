/*
 * Assigns MyDynamicActivity's four view fields by looking their IDs up under a root view, which
 * the single-argument constructor takes from the window's decor view. Only tv_edit gets a click
 * listener, which calls onClearClick after debouncing. unbind may run once: it clears the target
 * first, then nulls the fields and removes the listener.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.alviren.srlibrary.slistview.SMListView;

public class MyDynamicActivity_ViewBinding implements Unbinder {
  private MyDynamicActivity target;

  /**
   * Kept so unbind can remove the listener after the activity's field is cleared.
   */
  private View clearView;

  @UiThread
  public MyDynamicActivity_ViewBinding(MyDynamicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDynamicActivity_ViewBinding(final MyDynamicActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Bound to the same ID that MyCollectionActivity uses for its edit button.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mClearTv' and method 'onClearClick'");
    target.mClearTv = Utils.castView(view, R.id.tv_edit, "field 'mClearTv'", TextView.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    target.mSwipeMenuLv = Utils.findRequiredViewAsType(source, R.id.lv_swipe_menu, "field 'mSwipeMenuLv'", SMListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDynamicActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mToolbar = null;
    target.mClearTv = null;
    target.mSwipeMenuLv = null;

    clearView.setOnClickListener(null);
    clearView = null;
  }
}
