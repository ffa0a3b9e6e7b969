/*
 * Wires each view field of a CommentAdapter.ViewHolder to its child view in a row layout, and
 * clears those fields later. The constructor looks up every id inside the given source view with
 * Butter Knife's Utils.findRequiredViewAsType, which fails if the view is missing or has the wrong
 * type. unbind releases the holder and nulls the same eight fields, and it may run only once per
 * binding.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.widget.WithScrollGridView;

public class CommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CommentAdapter.ViewHolder target;

  @UiThread
  public CommentAdapter$ViewHolder_ViewBinding(CommentAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted description only names the field in the error raised when the id is absent from
    // source or is the wrong type.
    target.ivHeadIcon = Utils.findRequiredViewAsType(source, R.id.iv_headIcon, "field 'ivHeadIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivContentImg = Utils.findRequiredViewAsType(source, R.id.iv_content_img, "field 'ivContentImg'", ImageView.class);
    target.gvContentImgs = Utils.findRequiredViewAsType(source, R.id.gv_content_imgs, "field 'gvContentImgs'", WithScrollGridView.class);
    target.flHomeItemImg = Utils.findRequiredViewAsType(source, R.id.fl_home_item_img, "field 'flHomeItemImg'", FrameLayout.class);
    target.llHeadDetailInfo = Utils.findRequiredViewAsType(source, R.id.ll_headDetailInfo, "field 'llHeadDetailInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapter.ViewHolder target = this.target;
    // Clearing target before the fields are nulled makes any repeat call fail with
    // IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeadIcon = null;
    target.tvName = null;
    target.tvInfo = null;
    target.tvContent = null;
    target.ivContentImg = null;
    target.gvContentImgs = null;
    target.flHomeItemImg = null;
    target.llHeadDetailInfo = null;
  }
}
