/*
 * Binds MyQueAnsActivity's toolbar, tab strip, swipe-menu list and title text from the layout, and
 * nulls them on unbind. No click handlers are registered, so the target reference is the only
 * state this binding holds.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.alviren.srlibrary.slistview.SMListView;

public class MyQueAnsActivity_ViewBinding implements Unbinder {
  private MyQueAnsActivity target;

  @UiThread
  public MyQueAnsActivity_ViewBinding(MyQueAnsActivity target) {
    // Looks views up under the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyQueAnsActivity_ViewBinding(MyQueAnsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view's class differs, naming the field in the
    // message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mSwipeMenuLv = Utils.findRequiredViewAsType(source, R.id.lv_swipe_menu, "field 'mSwipeMenuLv'", SMListView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQueAnsActivity target = this.target;
    // Clearing the target first makes a second unbind throw rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTabLayout = null;
    target.mSwipeMenuLv = null;
    target.mTitleTv = null;
  }
}
