/*
 * Connects a MeDeleteDialog to its views: it fills mMessageTv and routes clicks on the sure and
 * cancel buttons to the activity's handlers. The button views are kept so that unbind can remove
 * the listeners and drop every reference to the activity.
 */
package cn.edu.pellazo.lcell.chineseculture.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class MeDeleteDialog_ViewBinding implements Unbinder {
  private MeDeleteDialog target;

  private View btnSureView;
  private View btnCancelView;

  @UiThread
  public MeDeleteDialog_ViewBinding(MeDeleteDialog target) {
    // Uses the window's decor view as the root in which the ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeDeleteDialog_ViewBinding(final MeDeleteDialog target, View source) {
    this.target = target;

    View view;
    // The required lookups throw, naming the field or method, if the id is not in the layout.
    target.mMessageTv = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mMessageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onSureClick'");
    btnSureView = view;
    // The debouncing listener ignores a second click fired before the first has been handled, so a
    // quick double tap posts the delete event once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeDeleteDialog target = this.target;
    // A second unbind is an error, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageTv = null;

    btnSureView.setOnClickListener(null);
    btnSureView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
