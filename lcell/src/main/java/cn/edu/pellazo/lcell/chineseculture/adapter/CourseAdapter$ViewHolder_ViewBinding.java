/*
 * Wires each view field of a CourseAdapter.ViewHolder to its child view in an item_course row, and
 * clears the fields later. The constructor resolves all thirteen ids inside the source view with
 * Utils.findRequiredViewAsType, which fails on a missing or mistyped view. unbind releases the
 * holder and nulls every field it set, and it may run only once.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class CourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value here marks the bindings as already cleared.
   */
  private CourseAdapter.ViewHolder target;

  @UiThread
  public CourseAdapter$ViewHolder_ViewBinding(CourseAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each quoted description names the field in the error raised when its id is absent or the
    // view has a different type.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mImageView'", ImageView.class);
    target.mIvAudioType = Utils.findRequiredViewAsType(source, R.id.iv_audio_type, "field 'mIvAudioType'", ImageView.class);
    target.mTvLeanedProgress = Utils.findRequiredViewAsType(source, R.id.tv_leaned_progress, "field 'mTvLeanedProgress'", TextView.class);
    target.mTvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'mTvLength'", TextView.class);
    target.mTvHours = Utils.findRequiredViewAsType(source, R.id.tv_hours, "field 'mTvHours'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", NumberProgressBar.class);
    target.mTvContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'mTvContentTitle'", TextView.class);
    target.mTvLecturer = Utils.findRequiredViewAsType(source, R.id.tv_lecturer, "field 'mTvLecturer'", TextView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.rlIsjoin = Utils.findRequiredViewAsType(source, R.id.rl_isjoin, "field 'rlIsjoin'", RelativeLayout.class);
    target.mTvGuider = Utils.findRequiredViewAsType(source, R.id.tv_guider, "field 'mTvGuider'", TextView.class);
    target.rlBottomContainer = Utils.findRequiredViewAsType(source, R.id.rl_bottom_container, "field 'rlBottomContainer'", RelativeLayout.class);
    // lectureTv binds tv_lecturer2, a different view from mTvLecturer's tv_lecturer. CourseAdapter
    // shows one or the other depending on course type.
    target.lectureTv = Utils.findRequiredViewAsType(source, R.id.tv_lecturer2, "field 'lectureTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseAdapter.ViewHolder target = this.target;
    // target is nulled before the fields, so a second unbind fails here instead of clearing a
    // holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mIvAudioType = null;
    target.mTvLeanedProgress = null;
    target.mTvLength = null;
    target.mTvHours = null;
    target.mProgress = null;
    target.mTvContentTitle = null;
    target.mTvLecturer = null;
    target.mTvScore = null;
    target.rlIsjoin = null;
    target.mTvGuider = null;
    target.rlBottomContainer = null;
    target.lectureTv = null;
  }
}
