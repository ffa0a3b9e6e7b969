/*
 * Butter Knife view binder for LoginActivity, which implements ViewBinder directly with no parent
 * binder. bind fills four view fields, then attaches debouncing click listeners that call
 * onLoginClick and onForgetPasswordClick. The two clicked views are kept in the InnerUnbinder. Its
 * unbind nulls the fields and removes those listeners, and it can run only once per binding.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'mUsernameEt'");
    target.mUsernameEt = finder.castView(view, R.id.et_username, "field 'mUsernameEt'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mPasswordEt'");
    target.mPasswordEt = finder.castView(view, R.id.et_password, "field 'mPasswordEt'");
    // One view serves both the mLoginBtn field and the click method, so the message names both.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mLoginBtn' and method 'onLoginClick'");
    target.mLoginBtn = finder.castView(view, R.id.btn_login, "field 'mLoginBtn'");
    // The view is also kept here because unbind nulls mLoginBtn but still needs the view to remove
    // its listener.
    unbinder.loginView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so one tap cannot start two
    // logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    // The forgot-password text has only a click method and no field, so the unbinder holds its
    // only reference.
    view = finder.findRequiredView(source, R.id.tv_forget_password, "method 'onForgetPasswordClick'");
    unbinder.forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onForgetPasswordClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    private T target;

    View loginView;
    View forgetPasswordView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.titleView = null;
      target.mUsernameEt = null;
      target.mPasswordEt = null;
      // Removing the listeners stops the views from keeping a reference to the activity through
      // the anonymous click classes.
      loginView.setOnClickListener(null);
      target.mLoginBtn = null;
      forgetPasswordView.setOnClickListener(null);
    }
  }
}
