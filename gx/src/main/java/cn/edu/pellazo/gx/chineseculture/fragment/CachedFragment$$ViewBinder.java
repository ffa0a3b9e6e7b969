/*
 * Butter Knife binder for CachedFragment. bind finds the list view and the custom empty view by
 * id, casts them and assigns them to the fragment's fields. It returns an unbinder that nulls
 * those two fields later. The unbinder is single-use: after the first unbind its target is null,
 * and any further call throws.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

public class CachedFragment$$ViewBinder<T extends cn.edu.pellazo.gx.chineseculture.fragment.CachedFragment>
        implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Required lookup; the quoted field description is used in the error if no view has this
        // id.
        view = finder.findRequiredView(source, R.id.lv_cached, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.lv_cached, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends cn.edu.pellazo.gx.chineseculture.fragment.CachedFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A cleared target means bindings are gone, so unbind refuses to run twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Drops the fragment reference and arms the guard for later calls.
            target = null;
        }

        protected void unbind(T target) {
            target.mListView = null;
            target.mEmptyView = null;
        }
    }
}
