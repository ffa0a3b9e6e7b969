/*
 * Binds CoursePlayActivity's audio player views and sends every clickable control (previous, play,
 * next, small play and continue-watching) to the single onViewClicked(View) handler. Each
 * clickable view is also held in a private field so unbind can remove its listener after the
 * activity's fields are nulled. There is no parent binding, and every view is checked by id and
 * type when the constructor runs.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

/**
 * Binds the old course player: the audio controls and their clicks (CoursePlayAudioActivity binds through this class too).
 */
public class CoursePlayActivity_ViewBinding implements Unbinder {
  /**
   * The constructor sets target and the first unbind nulls it; once it is null, a second unbind
   * throws.
   */
  private CoursePlayActivity target;

  /**
   * These five fields repeat the activity fields for the clickable views, because unbind nulls the
   * activity fields before it removes the listeners.
   */
  private View viewIvAudioPlay;

  private View viewIvAudioPre;

  private View viewIvAudioNext;

  private View viewIvAudioPlaySmall;

  private View viewTvAudioContinueWatch;

  @UiThread
  public CoursePlayActivity_ViewBinding(CoursePlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoursePlayActivity_ViewBinding(final CoursePlayActivity target, View source) {
    this.target = target;

    // One local variable is reused for each clickable control: the view is found once, cast to the
    // field's type, saved for unbind and given a listener.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mAudioSbProgress = Utils.findRequiredViewAsType(source, R.id.sb_audio_progress, "field 'mAudioSbProgress'", SeekBar.class);
    target.mIvAudioBg = Utils.findRequiredViewAsType(source, R.id.iv_audio_bg, "field 'mIvAudioBg'", ImageView.class);
    target.mAudioTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_audio_progress, "field 'mAudioTvProgress'", TextView.class);
    // The description strings are used only in the exception message when the view is missing or
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_audio_pre, "field 'mAudioIvPre' and method 'onViewClicked'");
    target.mAudioIvPre = Utils.castView(view, R.id.iv_audio_pre, "field 'mAudioIvPre'", ImageView.class);
    viewIvAudioPre = view;
    // Every listener calls the same handler with the tapped view as p0, so onViewClicked must
    // branch on the view. ButterKnife's debounce flag is shared by all its listeners, so a tap on
    // play and then on next, before the main thread runs the posted re-enable, runs only play.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_play, "field 'mAudioIvPlay' and method 'onViewClicked'");
    target.mAudioIvPlay = Utils.castView(view, R.id.iv_audio_play, "field 'mAudioIvPlay'", ImageView.class);
    viewIvAudioPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_next, "field 'mAudioIvNext' and method 'onViewClicked'");
    target.mAudioIvNext = Utils.castView(view, R.id.iv_audio_next, "field 'mAudioIvNext'", ImageView.class);
    viewIvAudioNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_play_small, "field 'mAudioIvPlaySmall' and method 'onViewClicked'");
    target.mAudioIvPlaySmall = Utils.castView(view, R.id.iv_audio_play_small, "field 'mAudioIvPlaySmall'", ImageView.class);
    viewIvAudioPlaySmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_audio, rl_audio_last_play and the last-content text are bound with no click handlers.
    target.mAudioMainRl = Utils.findRequiredViewAsType(source, R.id.rl_audio, "field 'mAudioMainRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_audio_continue_watch, "field 'mTvAudioContinueWatch' and method 'onViewClicked'");
    target.mTvAudioContinueWatch = Utils.castView(view, R.id.tv_audio_continue_watch, "field 'mTvAudioContinueWatch'", TextView.class);
    viewTvAudioContinueWatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlAudioLastPlay = Utils.findRequiredViewAsType(source, R.id.rl_audio_last_play, "field 'mRlAudioLastPlay'", RelativeLayout.class);
    target.mTvAudioLastContent = Utils.findRequiredViewAsType(source, R.id.tv_audio_last_content, "field 'mTvAudioLastContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursePlayActivity target = this.target;
    // A second unbind throws IllegalStateException instead of doing nothing, so callers must
    // unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvTitle = null;
    target.mAudioSbProgress = null;
    target.mIvAudioBg = null;
    target.mAudioTvProgress = null;
    target.mAudioIvPre = null;
    target.mAudioIvPlay = null;
    target.mAudioIvNext = null;
    target.mAudioIvPlaySmall = null;
    target.mAudioMainRl = null;
    target.mTvAudioContinueWatch = null;
    target.mRlAudioLastPlay = null;
    target.mTvAudioLastContent = null;

    // Each view is detached from its listener and then its reference is dropped; the removal order
    // differs from the binding order and does not matter here.
    viewIvAudioPlay.setOnClickListener(null);
    viewIvAudioPlay = null;
    viewIvAudioPre.setOnClickListener(null);
    viewIvAudioPre = null;
    viewIvAudioNext.setOnClickListener(null);
    viewIvAudioNext = null;
    viewIvAudioPlaySmall.setOnClickListener(null);
    viewIvAudioPlaySmall = null;
    viewTvAudioContinueWatch.setOnClickListener(null);
    viewTvAudioContinueWatch = null;
  }
}
