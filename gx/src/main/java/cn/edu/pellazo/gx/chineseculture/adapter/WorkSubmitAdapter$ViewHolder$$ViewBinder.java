/*
 * Connects a WorkSubmitAdapter.ViewHolder to one list row. bind finds four required views by id in
 * the source, casts each to its field's type and stores it, then returns an unbinder tied to that
 * holder. Calling unbind clears the four fields; it works once, and a second call throws.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class WorkSubmitAdapter$ViewHolder$$ViewBinder<T extends WorkSubmitAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails with the quoted field name if the row layout lacks the id or the view's
    // type does not fit the field; for example, ll_work_submit must be a LinearLayout.
    view = finder.findRequiredView(source, R.id.tv_from, "field 'mTvFrom'");
    target.mTvFrom = finder.castView(view, R.id.tv_from, "field 'mTvFrom'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.tv_submit_num, "field 'mTvSubmitNum'");
    target.mTvSubmitNum = finder.castView(view, R.id.tv_submit_num, "field 'mTvSubmitNum'");
    view = finder.findRequiredView(source, R.id.ll_work_submit, "field 'llWorkSubmit'");
    target.llWorkSubmit = finder.castView(view, R.id.ll_work_submit, "field 'llWorkSubmit'");
    return unbinder;
  }

  /**
   * bind calls this first, so a subclass that overrides it changes the returned unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WorkSubmitAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling target marks the bindings as cleared, which the check above relies on.
      target = null;
    }

    protected void unbind(T target) {
      target.mTvFrom = null;
      target.mTvContent = null;
      target.mTvSubmitNum = null;
      target.llWorkSubmit = null;
    }
  }
}
