/*
 * Finds the required iv_music_icon in the given view, stores it in the activity's mMusicIconIv and
 * sends its clicks to onMusicIconClick; unbind undoes both. findRequiredView throws if the layout
 * lacks the view, so the icon layout must already be inflated when the binding is made.
 */
package cn.edu.pellazo.lcell.chineseculture.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

/**
 * Binds the music icon that BaseMusicIconActivity adds over every page. Subclass bindings call
 * super first and add their own views.
 */
public class BaseMusicIconActivity_ViewBinding implements Unbinder {
  private BaseMusicIconActivity target;

  private View viewMusicIcon;

  @UiThread
  public BaseMusicIconActivity_ViewBinding(BaseMusicIconActivity target) {
    // The one-argument form searches the whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMusicIconActivity_ViewBinding(final BaseMusicIconActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_music_icon, "field 'mMusicIconIv' and method 'onMusicIconClick'");
    target.mMusicIconIv = Utils.castView(view, R.id.iv_music_icon, "field 'mMusicIconIv'", ImageView.class);
    viewMusicIcon = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // one tap starts one course screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMusicIconClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMusicIconActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMusicIconIv = null;

    viewMusicIcon.setOnClickListener(null);
    viewMusicIcon = null;
  }
}
