/*
 * Binds the cache screen's toolbar, title, tab strip and pager into the activity after the base
 * bindings. On unbind it clears them before releasing the base ones.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity_ViewBinding;

public class DownLoadFileActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {
  private DownLoadFileActivity target;

  @UiThread
  public DownLoadFileActivity_ViewBinding(DownLoadFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownLoadFileActivity_ViewBinding(DownLoadFileActivity target, View source) {
    // Base bindings come first so the shared views are in place before these lookups.
    super(target, source);

    this.target = target;

    // Each lookup fails with the quoted field name when the id is missing or has a different view
    // type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_download, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DownLoadFileActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    super.unbind();
  }
}
