/*
 * Binds the score ListView of a MyScoreFragment by resource id and returns an InnerUnbinder that
 * later clears that field. The unbinder keeps the fragment until its first unbind. A second unbind
 * throws because the reference has been nulled.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class MyScoreFragment$$ViewBinder<T extends MyScoreFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_my_score, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_my_score, "field 'mListView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyScoreFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only the one list field needs clearing, since bind attached no listeners.
     */
    protected void unbind(T target) {
      target.mListView = null;
    }
  }
}
