/*
 * Fills ResourceAdapter.ViewHolder's five views from a resource row when ButterKnife.bind runs in
 * the holder's constructor: two ImageViews for the file icon and the check mark, and three
 * TextViews for name, date and origin. unbind drops the holder reference before nulling each
 * field, so a second call fails with IllegalStateException rather than running again.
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

/**
 * Binds the file icon, name, date, origin and check mark of a resource row.
 */
public class ResourceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ResourceAdapter.ViewHolder target;

  @UiThread
  public ResourceAdapter$ViewHolder_ViewBinding(ResourceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.bookImageIv = Utils.findRequiredViewAsType(source, R.id.iv_book_image, "field 'bookImageIv'", ImageView.class);
    target.courseNameTv = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'courseNameTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTv'", TextView.class);
    target.fromTv = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'fromTv'", TextView.class);
    // The check mark must be an ImageView because the adapter sets drawables and a click listener
    // on it.
    target.choiceIv = Utils.findRequiredViewAsType(source, R.id.iv_choice, "field 'choiceIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookImageIv = null;
    target.courseNameTv = null;
    target.dateTv = null;
    target.fromTv = null;
    target.choiceIv = null;
  }
}
