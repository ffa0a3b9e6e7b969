/*
 * Butter Knife binder for CacheIngFragment. bind finds the swipe-menu list view and the empty
 * image by id, casts them and stores them in the fragment's fields, then returns an unbinder. That
 * unbinder nulls both fields and may be called only once. A second call throws because its target
 * is already null.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class CacheIngFragment$$ViewBinder<T extends cn.edu.pellazo.gx.chineseculture.fragment.CacheIngFragment>
        implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Required lookup; the quoted field name appears in the error if the id is absent.
        view = finder.findRequiredView(source, R.id.download_lv, "field 'mListview'");
        target.mListview = finder.castView(view, R.id.download_lv, "field 'mListview'");
        view = finder.findRequiredView(source, R.id.iv_empty, "field 'mEmptyIv'");
        target.mEmptyIv = finder.castView(view, R.id.iv_empty, "field 'mEmptyIv'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends cn.edu.pellazo.gx.chineseculture.fragment.CacheIngFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // Guards against a repeated unbind after the target has been cleared.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Releases the fragment reference and makes any later unbind call throw.
            target = null;
        }

        protected void unbind(T target) {
            target.mListview = null;
            target.mEmptyIv = null;
        }
    }
}
