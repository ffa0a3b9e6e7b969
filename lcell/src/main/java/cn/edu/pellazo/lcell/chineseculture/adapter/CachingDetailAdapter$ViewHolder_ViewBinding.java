/*
 * Fills the title text, progress view and choice icon of a CachingDetailAdapter row holder from
 * the row view, and nulls them on unbind. Each lookup throws, naming the field, if its id is
 * missing or the view has another type.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomProgressView;

public class CachingDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CachingDetailAdapter.ViewHolder target;

  @UiThread
  public CachingDetailAdapter$ViewHolder_ViewBinding(CachingDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", CustomProgressView.class);
    target.choiceIv = Utils.findRequiredViewAsType(source, R.id.iv_choice, "field 'choiceIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CachingDetailAdapter.ViewHolder target = this.target;
    // Unbinding twice fails, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mProgress = null;
    target.choiceIv = null;
  }
}
