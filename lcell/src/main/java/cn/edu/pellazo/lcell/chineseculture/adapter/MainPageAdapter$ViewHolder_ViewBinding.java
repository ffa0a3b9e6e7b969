/*
 * Uses ButterKnife to fill the three view fields of MainPageAdapter.ViewHolder from a row view by
 * id, and clears them on unbind. Binding happens in the constructor, and unbind may run only once.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class MainPageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainPageAdapter.ViewHolder target;

  @UiThread
  public MainPageAdapter$ViewHolder_ViewBinding(MainPageAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes ButterKnife throw, naming the quoted field.
    target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'backgroundIv'", ImageView.class);
    target.mCourseTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'mCourseTitleTv'", TextView.class);
    target.mCountTv = Utils.findRequiredViewAsType(source, R.id.tv_course_count, "field 'mCountTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPageAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundIv = null;
    target.mCourseTitleTv = null;
    target.mCountTv = null;
  }
}
