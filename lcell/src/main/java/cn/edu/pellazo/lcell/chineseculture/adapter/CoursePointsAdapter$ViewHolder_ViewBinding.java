/*
 * Binds a row holder's single key-point text view from the row's own view and clears it on unbind.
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
 * Binds the key-point text of a row.
 */
public class CoursePointsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CoursePointsAdapter.ViewHolder target;

  /**
   * There is only a two-argument constructor: a holder has no window, so the row view is passed in
   * as the lookup root.
   */
  @UiThread
  public CoursePointsAdapter$ViewHolder_ViewBinding(CoursePointsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mGistTv = Utils.findRequiredViewAsType(source, R.id.tv_gist, "field 'mGistTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursePointsAdapter.ViewHolder target = this.target;
    // A second unbind throws, so a holder's binding must be released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGistTv = null;
  }
}
