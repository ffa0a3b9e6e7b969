/*
 * Binds the two views a CachingFragment needs from its inflated layout and clears them again
 * later. bind looks up each required view by id, casts it and stores it in the fragment's fields,
 * then returns an InnerUnbinder that holds the fragment; calling unbind on it nulls those same
 * fields.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

public class CachingFragment$$ViewBinder<T extends CachingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made first, and a subclass can override createUnbinder to supply its own.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_cached, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_cached, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CachingFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the target is null, so a second call throws and each binding can be
      // cleared only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind filled, so the fragment keeps no views once they are
     * gone.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.mEmptyView = null;
    }
  }
}
