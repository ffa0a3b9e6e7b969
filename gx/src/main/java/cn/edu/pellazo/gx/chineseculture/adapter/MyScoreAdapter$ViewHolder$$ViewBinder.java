/*
 * Binds the one text view of a MyScoreAdapter row holder, and clears it again. bind finds
 * tv_score_detail in source and stores it in scoreDetailTv. It fails with the quoted field
 * description if the id is missing or the view is not a TextView. It then returns an InnerUnbinder
 * holding the holder.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class MyScoreAdapter$ViewHolder$$ViewBinder<T extends MyScoreAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_score_detail, "field 'scoreDetailTv'");
    target.scoreDetailTv = finder.castView(view, R.id.tv_score_detail, "field 'scoreDetailTv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyScoreAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears scoreDetailTv once; a second call throws because target is already null.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.scoreDetailTv = null;
    }
  }
}
