/*
 * Binds the views of a course list row to the fields of its holder, and returns an object that
 * later clears those same fields. bind creates the unbinder first. It then looks up each required
 * view by resource ID and casts it into the matching field, thirteen in all. unbind on the
 * returned object nulls the same thirteen fields once and refuses a second call. The field lists
 * in bind and in the inner unbind must stay in step, or a view reference outlives unbinding.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class CourseAdapter$ViewHolder$$ViewBinder<T extends cn.edu.pellazo.gx.chineseculture.adapter.CourseAdapter.ViewHolder>
    implements ViewBinder<T> {
  /**
   * source is the row's root view, as passed by the holder constructor. Each lookup-and-cast pair
   * carries a description string so that a lookup failure names the field that needed the view.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    View resource;
    InnerUnbinder<T> unbinder = createUnbinder(target);
    resource = finder.findRequiredView(source, R.id.iv_image, "field 'mImageView'");
    target.mImageView = finder.castView(resource, R.id.iv_image, "field 'mImageView'");
    resource = finder.findRequiredView(source, R.id.iv_audio_type, "field 'mIvAudioType'");
    target.mIvAudioType = finder.castView(resource, R.id.iv_audio_type, "field 'mIvAudioType'");
    resource = finder.findRequiredView(source, R.id.tv_leaned_progress, "field 'mTvLeanedProgress'");
    target.mTvLeanedProgress = finder.castView(resource, R.id.tv_leaned_progress, "field 'mTvLeanedProgress'");
    resource = finder.findRequiredView(source, R.id.tv_length, "field 'mTvLength'");
    target.mTvLength = finder.castView(resource, R.id.tv_length, "field 'mTvLength'");
    resource = finder.findRequiredView(source, R.id.tv_hours, "field 'mTvHours'");
    target.mTvHours = finder.castView(resource, R.id.tv_hours, "field 'mTvHours'");
    resource = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(resource, R.id.progress, "field 'mProgress'");
    resource = finder.findRequiredView(source, R.id.tv_content_title, "field 'mTvContentTitle'");
    target.mTvContentTitle = finder.castView(resource, R.id.tv_content_title, "field 'mTvContentTitle'");
    resource = finder.findRequiredView(source, R.id.tv_lecturer, "field 'mTvLecturer'");
    target.mTvLecturer = finder.castView(resource, R.id.tv_lecturer, "field 'mTvLecturer'");
    resource = finder.findRequiredView(source, R.id.tv_score, "field 'mTvScore'");
    target.mTvScore = finder.castView(resource, R.id.tv_score, "field 'mTvScore'");
    resource = finder.findRequiredView(source, R.id.rl_isjoin, "field 'rlIsjoin'");
    target.rlIsjoin = finder.castView(resource, R.id.rl_isjoin, "field 'rlIsjoin'");
    resource = finder.findRequiredView(source, R.id.tv_guider, "field 'mTvGuider'");
    target.mTvGuider = finder.castView(resource, R.id.tv_guider, "field 'mTvGuider'");
    resource = finder.findRequiredView(source, R.id.rl_bottom_container, "field 'rlBottomContainer'");
    target.rlBottomContainer = finder.castView(resource, R.id.rl_bottom_container, "field 'rlBottomContainer'");
    // The tv_lecturer2 view goes to lectureTv, which is a different field from mTvLecturer (bound
    // from tv_lecturer above).
    resource = finder.findRequiredView(source, R.id.tv_lecturer2, "field 'lectureTv'");
    target.lectureTv = finder.castView(resource, R.id.tv_lecturer2, "field 'lectureTv'");
    return unbinder;
  }

  /**
   * Protected hook, so a subclass can return its own InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends cn.edu.pellazo.gx.chineseculture.adapter.CourseAdapter.ViewHolder> implements Unbinder {
    /**
     * Non-null from construction until the first unbind, and null afterwards. The unbind guard
     * relies on this.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The first call clears the fields and drops the target. A second call finds target null and
     * throws instead of touching the holder again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every field that bind assigned, so the holder keeps no view reference after unbinding.
     */
    protected void unbind(T target) {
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
}
