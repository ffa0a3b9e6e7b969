/*
 * Binds MyDynamicActivity's title, toolbar, clear button and list to its fields, and wires the
 * clear button to onClearClick. It returns an Unbinder that undoes both. Only the clear button
 * gets a listener, so it is the only view the unbinder keeps. The unbinder holds the activity
 * until its first unbind, and any later call throws.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import com.alviren.srlibrary.slistview.SMListView;

public class MyDynamicActivity$$ViewBinder<T extends MyDynamicActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.tv_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // The shared tv_edit id is bound to the clear field here, so this screen's top-right button
    // clears rather than edits.
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mClearTv' and method 'onClearClick'");
    target.mClearTv = finder.castView(view, R.id.tv_edit, "field 'mClearTv'");
    // The view is kept so unbind can remove its listener after the field is nulled.
    unbinder.clearView = view;
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    view = finder.findRequiredView(source, R.id.lv_swipe_menu, "field 'mSwipeMenuLv'");
    target.mSwipeMenuLv = finder.castView(view, R.id.lv_swipe_menu, "field 'mSwipeMenuLv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyDynamicActivity> implements Unbinder {
    private T target;

    View clearView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind target is null, so a repeated call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Detaches the click listener through the stored view and nulls every bound field.
     */
    protected void unbind(T target) {
      target.mTitleTv = null;
      target.mToolbar = null;
      clearView.setOnClickListener(null);
      target.mClearTv = null;
      target.mSwipeMenuLv = null;
    }
  }
}
