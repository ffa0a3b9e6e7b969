/*
 * Connects a MainPageMajorAdapter.ViewHolder to the views of its inflated row. The constructor
 * looks up each view by id inside source and stores it in the holder's fields, and unbind releases
 * them. The target is kept only so unbind can clear it, and calling unbind a second time throws.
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

public class MainPageMajorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainPageMajorAdapter.ViewHolder target;

  @UiThread
  public MainPageMajorAdapter$ViewHolder_ViewBinding(MainPageMajorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent from source or the view
    // has another type.
    target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'backgroundIv'", ImageView.class);
    target.mCourseTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'mCourseTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPageMajorAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundIv = null;
    target.mCourseTitleTv = null;
  }
}
