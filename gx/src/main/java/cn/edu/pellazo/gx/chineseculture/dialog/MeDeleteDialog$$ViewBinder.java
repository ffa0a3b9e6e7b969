/*
 * Connects MeDeleteDialog to its views. bind looks up the required views, casts the message view
 * into the target's field, and attaches debouncing click listeners that call onSureClick and
 * onCancelClick. It keeps the two clicked views in an InnerUnbinder. unbind clears the field and
 * both listeners, and it may run only once.
 */
package cn.edu.pellazo.gx.chineseculture.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class MeDeleteDialog$$ViewBinder<T extends MeDeleteDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is missing, using the description to name the field that
    // needed it.
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mMessageTv'");
    target.mMessageTv = finder.castView(view, R.id.tv_message, "field 'mMessageTv'");
    view = finder.findRequiredView(source, R.id.btn_sure, "method 'onSureClick'");
    unbinder.sureView = view;
    // The debouncing listener drops a rapid repeat tap, so one burst of taps calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSureClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MeDeleteDialog> implements Unbinder {
    private T target;

    /**
     * The clicked views are kept so unbind can detach their listeners.
     */
    View sureView;

    View cancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * An overridable step: it clears the bound field and removes both click listeners.
     */
    protected void unbind(T target) {
      target.mMessageTv = null;

      sureView.setOnClickListener(null);
      cancelView.setOnClickListener(null);
    }
  }
}
