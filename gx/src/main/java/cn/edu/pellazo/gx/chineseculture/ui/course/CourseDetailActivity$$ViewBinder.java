/*
 * Binds the course detail layout's views into the activity's fields and sends clicks on five
 * controls to its single onViewClicked method. bind runs every lookup in order and returns an
 * InnerUnbinder that remembers each clicked view. That unbinder later clears the fields and
 * removes the listeners. unbind may be called only once; a second call throws.
 */
package cn.edu.pellazo.gx.chineseculture.ui.course;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.jzvd.GXVideoPlayerStandard;

public class CourseDetailActivity$$ViewBinder<T extends cn.edu.pellazo.gx.chineseculture.ui.course.CourseDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be stored in it as soon
    // as it is found, ready for listener removal in unbind.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source; the quoted text names the field or
    // method that needed it, so the error points at the broken binding.
    view = finder.findRequiredView(source, R.id.title_view, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title_view, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_audio_bg, "field 'mIvAudioBg'");
    target.mIvAudioBg = finder.castView(view, R.id.iv_audio_bg, "field 'mIvAudioBg'");
    view = finder.findRequiredView(source, R.id.rl_audio, "field 'mRlAudioMain'");
    target.mRlAudioMain = finder.castView(view, R.id.rl_audio, "field 'mRlAudioMain'");
    view = finder.findRequiredView(source, R.id.tv_audio_progress, "field 'mTvAudioProgress'");
    target.mTvAudioProgress = finder.castView(view, R.id.tv_audio_progress, "field 'mTvAudioProgress'");
    view = finder.findRequiredView(source, R.id.iv_audio_play, "field 'mIvAudioPlayIcon' and method 'onViewClicked'");
    target.mIvAudioPlayIcon = finder.castView(view, R.id.iv_audio_play, "field 'mIvAudioPlayIcon'");
    // The view is stored because the activity field is cleared in unbind, and the listener must
    // still be detached from the view itself.
    unbinder.audioPlayViewId = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap on
    // play starts at most one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The small play icon goes to the same onViewClicked as the large one; the activity tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.iv_audio_play_small, "field 'mIvAudioPlayIconSmall' and method 'onViewClicked'");
    target.mIvAudioPlayIconSmall = finder.castView(view, R.id.iv_audio_play_small, "field 'mIvAudioPlayIconSmall'");
    unbinder.audioPlaySmallViewId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sb_audio_progress, "field 'mSbProgress'");
    target.mSbProgress = finder.castView(view, R.id.sb_audio_progress, "field 'mSbProgress'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoPlayer'");
    target.mVideoPlayer = finder.castView(view, R.id.video_view, "field 'mVideoPlayer'");
    view = finder.findRequiredView(source, R.id.rl_record, "field 'mRlRecord'");
    target.mRlRecord = finder.castView(view, R.id.rl_record, "field 'mRlRecord'");
    view = finder.findRequiredView(source, R.id.tv_last_position, "field 'mTvLastPosition'");
    target.mTvLastPosition = finder.castView(view, R.id.tv_last_position, "field 'mTvLastPosition'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingPb'");
    target.mLoadingPb = finder.castView(view, R.id.loading, "field 'mLoadingPb'");
    view = finder.findRequiredView(source, R.id.tv_play_position, "field 'mTvPlayPosition'");
    target.mTvPlayPosition = finder.castView(view, R.id.tv_play_position, "field 'mTvPlayPosition'");
    view = finder.findRequiredView(source, R.id.ll_play_position, "field 'mLlPlayPosition'");
    target.mLlPlayPosition = finder.castView(view, R.id.ll_play_position, "field 'mLlPlayPosition'");
    // This button, next and go-on are found only for their clicks and are not stored in activity
    // fields, so the unbinder's reference is the only one kept.
    view = finder.findRequiredView(source, R.id.iv_audio_pre, "method 'onViewClicked'");
    unbinder.audioPreViewId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_audio_next, "method 'onViewClicked'");
    unbinder.audioNextViewId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_go_on, "method 'onViewClicked'");
    unbinder.goOnViewId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * bind creates the unbinder through this overridable factory, so a subclass can return its own
   * InnerUnbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the five clickable views until unbind. The target is set to null
   * afterwards, which marks the bindings as cleared.
   */
  protected static class InnerUnbinder<T extends cn.edu.pellazo.gx.chineseculture.ui.course.CourseDetailActivity> implements Unbinder {
    private T target;

    View audioPlayViewId;

    View audioPlaySmallViewId;

    View audioPreViewId;

    View audioNextViewId;

    View goOnViewId;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * final, so the guard against a second call cannot be bypassed. A subclass extends the
     * per-field clearing by overriding unbind(T) instead.
     */
    @CallSuper
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each clickable view loses its listener so it no longer calls into the released activity, and
     * every bound field is set to null.
     */
    protected void unbind(T target) {
      target.mTvTitle = null;
      target.mIvAudioBg = null;
      target.mRlAudioMain = null;
      target.mTvAudioProgress = null;
      audioPlayViewId.setOnClickListener(null);
      target.mIvAudioPlayIcon = null;
      audioPlaySmallViewId.setOnClickListener(null);
      target.mIvAudioPlayIconSmall = null;
      target.mSbProgress = null;
      target.mVideoPlayer = null;
      target.mRlRecord = null;
      target.mTvLastPosition = null;
      target.mLoadingPb = null;
      target.mTvPlayPosition = null;
      target.mLlPlayPosition = null;
      audioPreViewId.setOnClickListener(null);
      audioNextViewId.setOnClickListener(null);
      goOnViewId.setOnClickListener(null);
    }
  }
}
