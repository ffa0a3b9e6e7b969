/*
 * Connects a MyCollectionAdapter.ViewHolder to its row. The constructor finds the book image,
 * course name, speaker, progress text and choice checkbox by id in source and assigns them to the
 * holder, and unbind clears those fields. The holder is remembered only so unbind can release it,
 * and a repeated unbind throws.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class MyCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyCollectionAdapter.ViewHolder target;

  @UiThread
  public MyCollectionAdapter$ViewHolder_ViewBinding(MyCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the row lacks that id or the view is of
    // another type.
    target.bookImageIv = Utils.findRequiredViewAsType(source, R.id.iv_book_image, "field 'bookImageIv'", ImageView.class);
    target.courseNameTv = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'courseNameTv'", TextView.class);
    target.speakerTv = Utils.findRequiredViewAsType(source, R.id.tv_speaker, "field 'speakerTv'", TextView.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'progressTv'", TextView.class);
    target.choiceBox = Utils.findRequiredViewAsType(source, R.id.cb_choice, "field 'choiceBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCollectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookImageIv = null;
    target.courseNameTv = null;
    target.speakerTv = null;
    target.progressTv = null;
    target.choiceBox = null;
  }
}
