/*
 * Connects a CoursePlayActivity's fields to the views in its layout and routes clicks on five of
 * those views to the activity's onViewClicked. bind looks up each view by id, casts it to the
 * field's type and stores it on the target. Each clickable view is also kept in the returned
 * InnerUnbinder, so that its listener can be detached later. The returned unbinder must be unbound
 * at most once: it clears the fields and listeners and then drops its target.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CoursePlayActivity$$ViewBinder<T extends cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, final Object source) {

        // The unbinder is created before any lookup so that each clickable view can be recorded in
        // it as soon as it is found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Every lookup here is required: Butter Knife reports a view missing from the layout as an
        // error that quotes this description, rather than leaving the field null.
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.tv_title, "field \'mTvTitle\'");
        target.mTvTitle = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.tv_title, "field \'mTvTitle\'");
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.toolbar, "field \'mToolbar\'");
        target.mToolbar = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.toolbar, "field \'mToolbar\'");
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.iv_audio_bg, "field \'mIvAudioBg\'");
        target.mIvAudioBg = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.iv_audio_bg, "field \'mIvAudioBg\'");
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.rl_audio, "field \'mAudioMainRl\'");
        target.mAudioMainRl = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.rl_audio, "field \'mAudioMainRl\'");
        // The description names both the field and the method because this one view feeds both, so
        // an error message points at either use.
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.iv_audio_pre, "field \'mAudioIvPre\' and method \'onViewClicked\'");
        target.mAudioIvPre = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.iv_audio_pre, "field \'mAudioIvPre\'");
        // Kept on the unbinder because unbind nulls the activity's field, and this reference is
        // then the only way left to remove the click listener.
        unbinder.audioIvPreView = view;
        // Butter Knife's debouncing listener blocks further clicks until the main thread has
        // handled the current one, so a double tap reaches the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                // All five clickable views call the same method, and the activity tells them apart
                // by view id.
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.iv_audio_play, "field \'mAudioIvPlay\' and method \'onViewClicked\'");
        target.mAudioIvPlay = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.iv_audio_play, "field \'mAudioIvPlay\'");
        unbinder.audioIvPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.iv_audio_play_small, "field \'mAudioIvPlaySmall\' and method \'onViewClicked\'");
        target.mAudioIvPlaySmall = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.iv_audio_play_small, "field \'mAudioIvPlaySmall\'");
        unbinder.audioIvPlaySmallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.iv_audio_next, "field \'mAudioIvNext\' and method \'onViewClicked\'");
        target.mAudioIvNext = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.iv_audio_next, "field \'mAudioIvNext\'");
        unbinder.audioIvNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here on, views other than the continue-watch text are bound as fields only; the
        // seek bar's change listener is attached by the activity itself.
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.sb_audio_progress, "field \'mAudioSbProgress\'");
        target.mAudioSbProgress = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.sb_audio_progress, "field \'mAudioSbProgress\'");
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.tv_audio_progress, "field \'mAudioTvProgress\'");
        target.mAudioTvProgress = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.tv_audio_progress, "field \'mAudioTvProgress\'");
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.tv_audio_last_content, "field \'mTvAudioLastContent\'");
        target.mTvAudioLastContent = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.tv_audio_last_content, "field \'mTvAudioLastContent\'");
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.tv_audio_continue_watch, "field \'mTvAudioContinueWatch\' and method \'onViewClicked\'");
        target.mTvAudioContinueWatch = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.tv_audio_continue_watch, "field \'mTvAudioContinueWatch\'");
        unbinder.tvAudioContinueWatchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, cn.edu.pellazo.gx.chineseculture.R.id.rl_audio_last_play, "field \'mRlAudioLastPlay\'");
        target.mRlAudioLastPlay = finder.castView(view, cn.edu.pellazo.gx.chineseculture.R.id.rl_audio_last_play, "field \'mRlAudioLastPlay\'");
        return unbinder;
    }

    /**
     * Overridable hook that lets a subclass supply its own unbinder; bind uses whatever is
     * returned here to record clickable views.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {

        return new InnerUnbinder<T>(target);
    }

    /**
     * Holds the target and the five clickable views between bind and unbind.
     */
    protected static class InnerUnbinder<T extends cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity> implements Unbinder {

        /**
         * Set to null once the bindings are cleared, which is how a second unbind is detected.
         */
        private T target;

        View audioIvPreView;

        View audioIvPlayView;

        View audioIvPlaySmallView;

        View audioIvNextView;

        View tvAudioContinueWatchView;

        protected InnerUnbinder(T target) {

            this.target = target;
        }

        @Override
        public final void unbind() {

            // A repeated unbind fails loudly instead of clearing an already cleared activity a
            // second time.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Removes each click listener through the stored view before nulling the matching field;
         * fields without listeners are simply set to null, and the seek bar's listener is left in
         * place.
         */
        protected void unbind(T target) {

            target.mTvTitle = null;
            target.mToolbar = null;
            target.mIvAudioBg = null;
            target.mAudioMainRl = null;
            audioIvPreView.setOnClickListener(null);
            target.mAudioIvPre = null;
            audioIvPlayView.setOnClickListener(null);
            target.mAudioIvPlay = null;
            audioIvPlaySmallView.setOnClickListener(null);
            target.mAudioIvPlaySmall = null;
            audioIvNextView.setOnClickListener(null);
            target.mAudioIvNext = null;
            target.mAudioSbProgress = null;
            target.mAudioTvProgress = null;
            target.mTvAudioLastContent = null;
            tvAudioContinueWatchView.setOnClickListener(null);
            target.mTvAudioContinueWatch = null;
            target.mRlAudioLastPlay = null;
        }
    }
}
