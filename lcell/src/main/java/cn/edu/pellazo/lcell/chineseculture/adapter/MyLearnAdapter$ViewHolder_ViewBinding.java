/*
 * Binds a MyLearnAdapter.ViewHolder to one row's views. The constructor looks up seven required
 * child views by id, casts each to ImageView or TextView, and stores them in the holder. unbind
 * drops the holder and sets every one of those fields back to null.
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

public class MyLearnAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyLearnAdapter.ViewHolder target;

  @UiThread
  public MyLearnAdapter$ViewHolder_ViewBinding(MyLearnAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup passes a field description along with the expected view class, so a missing id
    // or a mismatched type can be named in the resulting failure.
    target.bookImageIv = Utils.findRequiredViewAsType(source, R.id.iv_book_image, "field 'bookImageIv'", ImageView.class);
    target.courseNameTv = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'courseNameTv'", TextView.class);
    target.speakerTv = Utils.findRequiredViewAsType(source, R.id.tv_speaker, "field 'speakerTv'", TextView.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'progressTv'", TextView.class);
    target.choiceIv = Utils.findRequiredViewAsType(source, R.id.iv_choice, "field 'choiceIv'", ImageView.class);
    target.infoName = Utils.findRequiredViewAsType(source, R.id.tv_course_info, "field 'infoName'", TextView.class);
    target.audioIv = Utils.findRequiredViewAsType(source, R.id.iv_audio_image, "field 'audioIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLearnAdapter.ViewHolder target = this.target;
    // Clearing happens only once; a repeated unbind finds target null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookImageIv = null;
    target.courseNameTv = null;
    target.speakerTv = null;
    target.progressTv = null;
    target.choiceIv = null;
    target.infoName = null;
    target.audioIv = null;
  }
}
