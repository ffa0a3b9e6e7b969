/*
 * Binds the cache-quality screen's title view, three check-mark images and three clickable rows on
 * top of the bindings the parent binder sets up. Unbinding later undoes all of it. Each row gets a
 * debouncing click listener that calls the matching activity method. The unbinder keeps those row
 * views so their listeners can be removed. Unbinding clears the parent's bindings first, then this
 * class's fields.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;

public class CacheDefinitionActivity$$ViewBinder<T extends CacheDefinitionActivity> extends BaseMusicIconActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds only if the parent's bind returns the object built by the createUnbinder
    // override below.
    InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
    View view;
    // A required view must exist in the layout; the quoted text names the target field in the
    // failure message.
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.iv_high, "field 'mHighIv'");
    target.mHighIv = finder.castView(view, R.id.iv_high, "field 'mHighIv'");
    view = finder.findRequiredView(source, R.id.iv_standard, "field 'mStandardIv'");
    target.mStandardIv = finder.castView(view, R.id.iv_standard, "field 'mStandardIv'");
    view = finder.findRequiredView(source, R.id.iv_fluency, "field 'mFluencyIv'");
    target.mFluencyIv = finder.castView(view, R.id.iv_fluency, "field 'mFluencyIv'");
    // Clicks go to the rl_ row containers, while the iv_ images only show the check state.
    view = finder.findRequiredView(source, R.id.rl_high, "method 'onHighClick'");
    // Kept so unbind can detach this listener later.
    unbinder.highClickView = view;
    // The anonymous listener captures target, so it holds the activity until the listener is
    // removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onHighClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_standard, "method 'onStandardClick'");
    unbinder.standardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onStandardClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_fluency, "method 'onFluencyClick'");
    unbinder.fluencyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onFluencyClick();
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Extends the parent unbinder with the three click views that need their listeners removed.
   */
  protected static class InnerUnbinder<T extends CacheDefinitionActivity> extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
    View highClickView;
    View standardClickView;
    View fluencyClickView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Parent bindings are cleared first; then fields are nulled and listeners dropped so the views
     * no longer reach the activity.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.titleView = null;
      target.mHighIv = null;
      target.mStandardIv = null;
      target.mFluencyIv = null;

      highClickView.setOnClickListener(null);
      standardClickView.setOnClickListener(null);
      fluencyClickView.setOnClickListener(null);
    }
  }
}
