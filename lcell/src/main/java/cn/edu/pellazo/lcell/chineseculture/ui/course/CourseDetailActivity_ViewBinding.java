/*
 * Attaches CourseDetailActivity's title, audio, progress, video, record and position views, found
 * by id under a root view, and routes clicks on five controls to the activity's onViewClicked. The
 * one-argument constructor uses the window's decor view as the root, so it needs the content view
 * to be set already. unbind nulls every bound field and detaches the listeners, and it may run
 * only once. Each listener is a DebouncingOnClickListener, which filters rapid repeat clicks
 * before passing the clicked view on.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.jzvd.GXVideoPlayerStandard;

public class CourseDetailActivity_ViewBinding implements Unbinder {
  private CourseDetailActivity target;

  /**
   * These views are kept only so that unbind can detach their click listeners; the previous, next
   * and go-on views have no matching field in the activity.
   */
  private View audioPlayView;

  private View audioPlaySmallView;

  private View audioPreView;

  private View audioNextView;

  private View goOnView;

  @UiThread
  public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDetailActivity_ViewBinding(final CourseDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvAudioBg = Utils.findRequiredViewAsType(source, R.id.iv_audio_bg, "field 'mIvAudioBg'", ImageView.class);
    target.mRlAudioMain = Utils.findRequiredViewAsType(source, R.id.rl_audio, "field 'mRlAudioMain'", RelativeLayout.class);
    target.mTvAudioProgress = Utils.findRequiredViewAsType(source, R.id.tv_audio_progress, "field 'mTvAudioProgress'", TextView.class);
    // findRequiredView throws when the id is absent from the layout, and the message names both
    // the field and the method that needed it.
    view = Utils.findRequiredView(source, R.id.iv_audio_play, "field 'mIvAudioPlayIcon' and method 'onViewClicked'");
    target.mIvAudioPlayIcon = Utils.castView(view, R.id.iv_audio_play, "field 'mIvAudioPlayIcon'", ImageView.class);
    audioPlayView = view;
    // Every handler passes the clicked view itself, so one onViewClicked method serves all five
    // controls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_play_small, "field 'mIvAudioPlayIconSmall' and method 'onViewClicked'");
    target.mIvAudioPlayIconSmall = Utils.castView(view, R.id.iv_audio_play_small, "field 'mIvAudioPlayIconSmall'", ImageView.class);
    audioPlaySmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSbProgress = Utils.findRequiredViewAsType(source, R.id.sb_audio_progress, "field 'mSbProgress'", SeekBar.class);
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoPlayer'", GXVideoPlayerStandard.class);
    target.mRlRecord = Utils.findRequiredViewAsType(source, R.id.rl_record, "field 'mRlRecord'", RelativeLayout.class);
    target.mTvLastPosition = Utils.findRequiredViewAsType(source, R.id.tv_last_position, "field 'mTvLastPosition'", TextView.class);
    target.mLoadingPb = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingPb'", ProgressBar.class);
    target.mTvPlayPosition = Utils.findRequiredViewAsType(source, R.id.tv_play_position, "field 'mTvPlayPosition'", TextView.class);
    target.mLlPlayPosition = Utils.findRequiredViewAsType(source, R.id.ll_play_position, "field 'mLlPlayPosition'", LinearLayout.class);
    // The previous, next and go-on views are looked up only to attach click handlers; none of them
    // is stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_audio_pre, "method 'onViewClicked'");
    audioPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_next, "method 'onViewClicked'");
    audioNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_on, "method 'onViewClicked'");
    goOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvAudioBg = null;
    target.mRlAudioMain = null;
    target.mTvAudioProgress = null;
    target.mIvAudioPlayIcon = null;
    target.mIvAudioPlayIconSmall = null;
    target.mSbProgress = null;
    target.mVideoPlayer = null;
    target.mRlRecord = null;
    target.mTvLastPosition = null;
    target.mLoadingPb = null;
    target.mTvPlayPosition = null;
    target.mLlPlayPosition = null;

    // Listeners are detached before the references are dropped, so the views stop holding the
    // activity through their handlers.
    audioPlayView.setOnClickListener(null);
    audioPlayView = null;
    audioPlaySmallView.setOnClickListener(null);
    audioPlaySmallView = null;
    audioPreView.setOnClickListener(null);
    audioPreView = null;
    audioNextView.setOnClickListener(null);
    audioNextView = null;
    goOnView.setOnClickListener(null);
    goOnView = null;
  }
}
