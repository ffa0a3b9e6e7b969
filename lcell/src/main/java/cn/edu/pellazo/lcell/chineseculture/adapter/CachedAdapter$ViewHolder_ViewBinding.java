/*
 * Fills the view fields of a CachedAdapter row holder from its row view and clears them again on
 * unbind. Utils.findRequiredViewAsType throws if an id is missing from the row or the view has
 * another type, and it names the field in the message.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class CachedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CachedAdapter.ViewHolder target;

  @UiThread
  public CachedAdapter$ViewHolder_ViewBinding(CachedAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mCbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'mCbSelect'", CheckBox.class);
    target.mTvMemory = Utils.findRequiredViewAsType(source, R.id.tv_memory, "field 'mTvMemory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CachedAdapter.ViewHolder target = this.target;
    // A second unbind call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mCbSelect = null;
    target.mTvMemory = null;
  }
}
