/*
 * Binds the notification screen's title, toolbar, clear button and swipe list onto the activity,
 * and routes taps on the clear button to onClearClick. It has no base binder, so its InnerUnbinder
 * holds the target itself and drops it after unbinding.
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

public class MsgNotifyActivity$$ViewBinder<T extends MsgNotifyActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleTv'");
    target.mTitleTv = finder.<TextView>castView(view, R.id.tv_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'mToolbar'");
    // One lookup serves both the mClearTv field and the click handler, so the description names
    // both in the error raised for a missing view.
    view = finder.findRequiredView(source, R.id.tv_clear, "field 'mClearTv' and method 'onClearClick'");
    target.mClearTv = finder.<TextView>castView(view, R.id.tv_clear, "field 'mClearTv'");
    // Kept so unbind can detach the click listener.
    unbinder.clearTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    view = finder.findRequiredView(source, R.id.lv_swipe_menu, "field 'mSwipeMenuLv'");
    target.mSwipeMenuLv = finder.<SMListView>castView(view, R.id.lv_swipe_menu, "field 'mSwipeMenuLv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MsgNotifyActivity> implements Unbinder {
    private T target;

    View clearTvView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call finds target null and throws, so bindings can be released only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // unbind(T) is the overridable step that clears fields; this final method guards it and then
      // forgets the target.
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitleTv = null;
      target.mToolbar = null;
      clearTvView.setOnClickListener(null);
      target.mClearTv = null;
      target.mSwipeMenuLv = null;
    }
  }
}
