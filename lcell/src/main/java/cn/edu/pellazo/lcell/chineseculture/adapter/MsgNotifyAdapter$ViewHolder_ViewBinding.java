/*
 * Sets MsgNotifyAdapter.ViewHolder's text field from the row's tv_content view when ButterKnife
 * binds the holder. unbind sets the field back to null, and only once; a second call throws
 * IllegalStateException.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

/**
 * Binds the text of a row.
 */
public class MsgNotifyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MsgNotifyAdapter.ViewHolder target;

  @UiThread
  public MsgNotifyAdapter$ViewHolder_ViewBinding(MsgNotifyAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the error reported when tv_content is missing or is not
    // a TextView.
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgNotifyAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentTv = null;
  }
}
