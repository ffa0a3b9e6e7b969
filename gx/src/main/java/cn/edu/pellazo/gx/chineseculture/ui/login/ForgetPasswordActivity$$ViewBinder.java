/*
 * Wires ForgetPasswordActivity's annotated fields to the views of its content, and routes clicks
 * on the verification text and the submit button to its onClick through debouncing listeners. bind
 * must run after the layout is set, because every lookup is required and fails when its id is
 * absent. The returned unbinder keeps the two clickable views so that unbind can clear their
 * listeners and null the activity's fields. It can be used only once.
 */
package cn.edu.pellazo.gx.chineseculture.ui.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.et_number, "field 'etNumber'");
    target.etNumber = finder.castView(view, R.id.et_number, "field 'etNumber'");
    view = finder.findRequiredView(source, R.id.et_verification, "field 'etVerification'");
    target.etVerification = finder.castView(view, R.id.et_verification, "field 'etVerification'");
    view = finder.findRequiredView(source, R.id.tv_verification, "field 'tvVerification' and method 'onClick'");
    target.tvVerification = finder.castView(view, R.id.tv_verification, "field 'tvVerification'");
    // Kept by the unbinder because the target's field is nulled during unbind, yet the listener
    // still has to be removed from this view.
    unbinder.tvVerificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_password_confirm, "field 'etPasswordConfirm'");
    target.etPasswordConfirm = finder.castView(view, R.id.et_password_confirm, "field 'etPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The submit button has no field on the activity, so this is the only reference unbind can use
    // to detach its listener.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    unbinder.btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ForgetPasswordActivity> implements Unbinder {
    private T target;

    View tvVerificationView;

    View btnSubmitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call finds target already null and throws instead of clearing the bindings again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Receives the target before unbind() nulls it, so the activity's fields are cleared while the
     * reference is still held.
     */
    protected void unbind(T target) {
      target.etNumber = null;
      target.etVerification = null;
      tvVerificationView.setOnClickListener(null);
      target.tvVerification = null;
      target.etPassword = null;
      target.etPasswordConfirm = null;
      target.toolbar = null;
      btnSubmitView.setOnClickListener(null);
    }
  }
}
