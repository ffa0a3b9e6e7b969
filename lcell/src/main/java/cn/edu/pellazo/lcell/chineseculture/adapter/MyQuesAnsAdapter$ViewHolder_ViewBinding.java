/*
 * Fills MyQuesAnsAdapter.ViewHolder's text field from tv_content when ButterKnife binds the
 * holder. unbind clears it and its own target, so it runs only once; a repeated call throws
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
public class MyQuesAnsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyQuesAnsAdapter.ViewHolder target;

  @UiThread
  public MyQuesAnsAdapter$ViewHolder_ViewBinding(MyQuesAnsAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the view is missing or has
    // another type.
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQuesAnsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentTv = null;
  }
}
