/*
 * Butter Knife binder for CacheFragment. bind looks up the recycler view and the empty image in
 * the source by id, casts them and stores them in the fragment's package-visible fields. It then
 * returns an unbinder that nulls those same two fields. The unbinder works only once: a second
 * unbind throws because its target reference has already been cleared.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CacheFragment$$ViewBinder<T extends cn.edu.pellazo.gx.chineseculture.fragment.CacheFragment>
        implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The lookup is required, and the quoted text names the target field in the error raised
        // when the id is missing.
        view = finder.findRequiredView(source, R.id.cache_recycler_view, "field 'mSwipeMenuRecyclerView'");
        target.mSwipeMenuRecyclerView = finder.castView(view, R.id.cache_recycler_view, "field 'mSwipeMenuRecyclerView'");
        view = finder.findRequiredView(source, R.id.iv_empty, "field 'mEmptyIv'");
        target.mEmptyIv = finder.castView(view, R.id.iv_empty, "field 'mEmptyIv'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends cn.edu.pellazo.gx.chineseculture.fragment.CacheFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A null target means unbind already ran, so a repeat call fails instead of silently
            // doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Dropping the reference releases the fragment and arms the guard above for later
            // calls.
            target = null;
        }

        protected void unbind(T target) {
            target.mSwipeMenuRecyclerView = null;
            target.mEmptyIv = null;
        }
    }
}
