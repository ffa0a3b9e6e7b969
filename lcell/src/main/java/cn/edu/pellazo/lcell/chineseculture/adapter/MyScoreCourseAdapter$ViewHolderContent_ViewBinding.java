/*
 * Fills MyScoreCourseAdapter.ViewHolderContent's two text fields, tv_content and tv_progress, from
 * a content row when ButterKnife binds the holder. unbind nulls the target reference and both
 * fields, so it works only once and a repeat throws IllegalStateException.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

/**
 * Binds the title and proportion of a level-2 score row.
 */
public class MyScoreCourseAdapter$ViewHolderContent_ViewBinding implements Unbinder {
  private MyScoreCourseAdapter.ViewHolderContent target;

  @UiThread
  public MyScoreCourseAdapter$ViewHolderContent_ViewBinding(MyScoreCourseAdapter.ViewHolderContent target, View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    // Both lookups check that the view exists and is a TextView, naming the field in the error
    // otherwise.
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyScoreCourseAdapter.ViewHolderContent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mTvProgress = null;
  }
}
