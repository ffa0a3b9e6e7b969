/*
 * Looks up the title text, toolbar and content text views of HomeWebActivity by id and stores them
 * into the target's fields; no listeners are attached. The returned InnerUnbinder nulls those
 * three fields on unbind and throws if unbind is called a second time.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class HomeWebActivity$$ViewBinder<T extends HomeWebActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails if the layout lacks the id or if the view is of another type; the quoted
    // string names the field in that message.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.wv_notice_content, "field 'wvNoticeContent'");
    target.wvNoticeContent = finder.castView(view, R.id.wv_notice_content, "field 'wvNoticeContent'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomeWebActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvTitle = null;
      target.toolbar = null;
      target.wvNoticeContent = null;
    }
  }
}
