/*
 * Binds a notice page's toolbar, title, notice title and notice content into the activity by id
 * and clears them on unbind. No click listeners are bound.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class HomeWebActivity_ViewBinding implements Unbinder {
  private HomeWebActivity target;

  @UiThread
  public HomeWebActivity_ViewBinding(HomeWebActivity target) {
    // The decor view is the lookup root, so every id must be in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeWebActivity_ViewBinding(HomeWebActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvNoticeTitle = Utils.findRequiredViewAsType(source, R.id.tv_notice_title, "field 'tvNoticeTitle'", TextView.class);
    // The content view is bound and cast as a TextView, so the field's declared type must accept
    // one.
    target.wvNoticeContent = Utils.findRequiredViewAsType(source, R.id.wv_notice_content, "field 'wvNoticeContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeWebActivity target = this.target;
    // Throws on a second unbind because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.tvNoticeTitle = null;
    target.wvNoticeContent = null;
  }
}
