/*
 * Binds a MyScoreAdapter.ViewHolder to its single TextView, found by id and cast. unbind clears
 * that field and the stored holder.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class MyScoreAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyScoreAdapter.ViewHolder target;

  @UiThread
  public MyScoreAdapter$ViewHolder_ViewBinding(MyScoreAdapter.ViewHolder target, View source) {
    this.target = target;

    target.scoreDetailTv = Utils.findRequiredViewAsType(source, R.id.tv_score_detail, "field 'scoreDetailTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyScoreAdapter.ViewHolder target = this.target;
    // A repeated unbind finds target null and throws, so the binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreDetailTv = null;
  }
}
