/*
 * Connects a MeBaseInfoAdapter.ViewHolder to one inflated list row. The constructor finds the
 * icon, title, item layout, divider, count text, progress text and progress bar by id in source
 * and writes them into the holder, and unbind sets every one of them back to null. The target
 * reference exists only for unbind, which throws if the bindings were already cleared.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class MeBaseInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MeBaseInfoAdapter.ViewHolder target;

  @UiThread
  public MeBaseInfoAdapter$ViewHolder_ViewBinding(MeBaseInfoAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the holder field when the id is missing from the row
    // or the view has a different type.
    target.mItemViewIv = Utils.findRequiredViewAsType(source, R.id.iv_item_view, "field 'mItemViewIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mItemRl = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'mItemRl'", RelativeLayout.class);
    target.mDividerFl = Utils.findRequiredViewAsType(source, R.id.fl_divider, "field 'mDividerFl'", FrameLayout.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'countTv'", TextView.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'progressTv'", TextView.class);
    target.progressNP = Utils.findRequiredViewAsType(source, R.id.np_progress, "field 'progressNP'", NumberProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target and then nulling the field makes a second unbind call fail at once instead of
    // clearing again.
    MeBaseInfoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemViewIv = null;
    target.mTitleTv = null;
    target.mItemRl = null;
    target.mDividerFl = null;
    target.countTv = null;
    target.progressTv = null;
    target.progressNP = null;
  }
}
