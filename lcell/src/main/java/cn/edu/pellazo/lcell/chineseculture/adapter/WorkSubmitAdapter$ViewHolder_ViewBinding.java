/*
 * Fills WorkSubmitAdapter.ViewHolder from a submitted-work row: two TextViews, tv_from and
 * tv_content, and the ll_work_submit LinearLayout. Each lookup fails at construction when the id
 * is absent or has another type, naming the field in the message. unbind nulls the target
 * reference first and then all three fields, so a second call throws IllegalStateException.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

/**
 * Binds the origin, title and block of a submitted-work row.
 */
public class WorkSubmitAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WorkSubmitAdapter.ViewHolder target;

  @UiThread
  public WorkSubmitAdapter$ViewHolder_ViewBinding(WorkSubmitAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'mTvFrom'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    // The block must be a LinearLayout in the row layout for this cast to succeed.
    target.llWorkSubmit = Utils.findRequiredViewAsType(source, R.id.ll_work_submit, "field 'llWorkSubmit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkSubmitAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvFrom = null;
    target.mTvContent = null;
    target.llWorkSubmit = null;
  }
}
