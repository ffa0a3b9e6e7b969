/*
 * Binds a MyHomeworkAdapter.ViewHolder to the homework row views. bind fetches the source-label
 * text, the detail text and the selection icon by id, casts them into the holder's fields, and
 * returns an Unbinder over the same holder. That Unbinder allows a single unbind call, which nulls
 * the three fields.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class MyHomeworkAdapter$ViewHolder$$ViewBinder<T extends MyHomeworkAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_from, "field 'fromTv'");
    target.fromTv = finder.castView(view, R.id.tv_from, "field 'fromTv'");
    view = finder.findRequiredView(source, R.id.tv_work_detail, "field 'workDetailTv'");
    target.workDetailTv = finder.castView(view, R.id.tv_work_detail, "field 'workDetailTv'");
    view = finder.findRequiredView(source, R.id.iv_choice, "field 'choiceIv'");
    target.choiceIv = finder.castView(view, R.id.iv_choice, "field 'choiceIv'");
    return viewBinding;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyHomeworkAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws rather than passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after the fields are cleared is what makes the guard above fire on
      // reuse.
      target = null;
    }

    protected void unbind(T target) {
      target.fromTv = null;
      target.workDetailTv = null;
      target.choiceIv = null;
    }
  }
}
