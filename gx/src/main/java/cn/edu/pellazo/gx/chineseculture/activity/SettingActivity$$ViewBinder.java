/*
 * Wires SettingActivity's title bar, its two switches and the logout text to their layout views.
 * It also routes clicks on tv_logout, rl_cache_definition and tv_exit to onLogoutClick,
 * onCacheDefinitionClick and onExitClick. Each clickable view is kept on the unbinder so that
 * unbind can detach its listener. The listeners are DebouncingOnClickListener instances, which
 * ignore a second tap that arrives in quick succession.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder;

public class SettingActivity$$ViewBinder<T extends SettingActivity> extends BaseMusicIconActivity$$ViewBinder<T> {
  /**
   * target is final because the anonymous click listeners below capture it.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.sb_network_play, "field 'mNetworkPlaySb'");
    target.mNetworkPlaySb = finder.castView(view, R.id.sb_network_play, "field 'mNetworkPlaySb'");
    view = finder.findRequiredView(source, R.id.sb_network_download, "field 'mNetworkDownloadSb'");
    target.mNetworkDownloadSb = finder.castView(view, R.id.sb_network_download, "field 'mNetworkDownloadSb'");
    // tv_logout backs both the mLogoutTv field and the onLogoutClick handler, so a single lookup
    // serves both, and the error message names both uses.
    view = finder.findRequiredView(source, R.id.tv_logout, "field 'mLogoutTv' and method 'onLogoutClick'");
    target.mLogoutTv = finder.castView(view, R.id.tv_logout, "field 'mLogoutTv'");
    // This reference is kept because unbind nulls mLogoutTv and would otherwise have no handle
    // left for removing the listener.
    unbinder.logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    // rl_cache_definition has no field in the activity, so the unbinder's reference is the only
    // handle on this view.
    view = finder.findRequiredView(source, R.id.rl_cache_definition, "method 'onCacheDefinitionClick'");
    unbinder.cacheDefinitionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCacheDefinitionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_exit, "method 'onExitClick'");
    unbinder.exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onExitClick();
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SettingActivity> extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
    View logoutView;
    View cacheDefinitionView;
    View exitView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The base fields are cleared first, then this class's fields. Each stored view also loses its
     * click listener, so a later tap cannot call into a target whose fields are already null.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      target.titleView = null;
      target.mNetworkPlaySb = null;
      target.mNetworkDownloadSb = null;
      logoutView.setOnClickListener(null);
      target.mLogoutTv = null;
      cacheDefinitionView.setOnClickListener(null);
      exitView.setOnClickListener(null);
    }
  }
}
