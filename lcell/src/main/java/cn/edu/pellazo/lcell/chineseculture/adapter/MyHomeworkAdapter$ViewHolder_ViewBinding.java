/*
 * Binds a MyHomeworkAdapter.ViewHolder to one row's views. The constructor looks up three required
 * child views of the source view by id, casts them, and stores them in the holder's fields. unbind
 * later clears those fields again.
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

public class MyHomeworkAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyHomeworkAdapter.ViewHolder target;

  @UiThread
  public MyHomeworkAdapter$ViewHolder_ViewBinding(MyHomeworkAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.fromTv = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'fromTv'", TextView.class);
    target.workDetailTv = Utils.findRequiredViewAsType(source, R.id.tv_work_detail, "field 'workDetailTv'", TextView.class);
    target.choiceIv = Utils.findRequiredViewAsType(source, R.id.iv_choice, "field 'choiceIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyHomeworkAdapter.ViewHolder target = this.target;
    // Once a binding is cleared, target stays null, so a second unbind call throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fromTv = null;
    target.workDetailTv = null;
    target.choiceIv = null;
  }
}
