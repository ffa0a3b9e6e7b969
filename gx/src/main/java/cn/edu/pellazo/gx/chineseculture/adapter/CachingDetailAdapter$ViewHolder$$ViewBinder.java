/*
 * Binds a download-detail row's title, progress widget and choice icon to the fields of a
 * CachingDetailAdapter.ViewHolder, and returns an unbinder that later nulls the three fields. Each
 * view is looked up by resource id in source and cast to its field's type; the progress widget is
 * cast explicitly to CustomProgressView.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.widget.CustomProgressView;

public class CachingDetailAdapter$ViewHolder$$ViewBinder<T extends CachingDetailAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    // The lookup fails when source has no view with this id; the quoted field name is only used in
    // that message.
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.<CustomProgressView>castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.iv_choice, "field 'choiceIv'");
    target.choiceIv = finder.castView(view, R.id.iv_choice, "field 'choiceIv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CachingDetailAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared after the fields, so a repeated unbind throws here instead of nulling
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvTitle = null;
      target.mProgress = null;
      target.choiceIv = null;
    }
  }
}
