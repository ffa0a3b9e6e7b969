/*
 * ButterKnife binder for BaseMusicIconActivity. bind looks up iv_music_icon, stores it in
 * mMusicIconIv and routes its clicks to onMusicIconClick, and the returned unbinder undoes both.
 * createUnbinder is the hook that subclass binders override so that their own unbinder type gets
 * built.
 */
package cn.edu.pellazo.gx.chineseculture.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

/**
 * Binds the music icon that BaseMusicIconActivity adds over every page. Subclass binders call
 * super.bind first and add their own views.
 */
public class BaseMusicIconActivity$$ViewBinder<T extends BaseMusicIconActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when iv_music_icon is missing, so layout_music_icon must already be
    // inflated when bind runs.
    view = finder.findRequiredView(source, R.id.iv_music_icon, "field 'mMusicIconIv' and method 'onMusicIconClick'");
    target.mMusicIconIv = finder.castView(view, R.id.iv_music_icon, "field 'mMusicIconIv'");
    unbinder.musicIconView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap calls onMusicIconClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMusicIconClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends BaseMusicIconActivity> implements Unbinder {
    View musicIconView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because target is cleared after the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      musicIconView.setOnClickListener(null);
      target.mMusicIconIv = null;
    }
  }
}
