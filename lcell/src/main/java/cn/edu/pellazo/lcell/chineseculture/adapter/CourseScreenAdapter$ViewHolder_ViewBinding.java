/*
 * Fills a CourseScreenAdapter.ViewHolder's two text fields from a row view when ButterKnife.bind
 * runs in the holder's constructor. unbind nulls them again, and the null check on target allows
 * that only once.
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
 * Binds the title and tags of a course type row.
 */
public class CourseScreenAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseScreenAdapter.ViewHolder target;

  @UiThread
  public CourseScreenAdapter$ViewHolder_ViewBinding(CourseScreenAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the error reported when the id is missing or is not a
    // TextView.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mTagsTv = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'mTagsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseScreenAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of touching the holder
    // again.
    this.target = null;

    target.mTitleTv = null;
    target.mTagsTv = null;
  }
}
