/*
 * Links the password-reset screen's fields and click handlers to its views, and undoes both on
 * unbind. The one-argument constructor searches the whole window from its decor view. Clicks on
 * tv_verification and btn_submit both go to the same target.onClick, which gets the clicked view
 * as p0 to tell them apart.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  private View viewBtnSubmit;

  private View viewTvVerification;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
    target.etVerification = Utils.findRequiredViewAsType(source, R.id.et_verification, "field 'etVerification'", EditText.class);
    // This view is both a field and a click source, so it is looked up once and then cast rather
    // than found twice.
    view = Utils.findRequiredView(source, R.id.tv_verification, "field 'tvVerification' and method 'onClick'");
    target.tvVerification = Utils.castView(view, R.id.tv_verification, "field 'tvVerification'", TextView.class);
    viewTvVerification = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // was handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.et_password_confirm, "field 'etPasswordConfirm'", EditText.class);
    // btn_submit has no field; viewBtnSubmit is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etNumber = null;
    target.etVerification = null;
    target.tvVerification = null;
    target.etPassword = null;
    target.etPasswordConfirm = null;

    // Listeners are removed because each one holds target, which would keep the activity reachable
    // from the views.
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewTvVerification.setOnClickListener(null);
    viewTvVerification = null;
  }
}
