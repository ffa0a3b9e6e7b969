/*
 * Connects CacheFragment's recycler view and empty-image fields to views found by id in the
 * inflated layout, and later clears them. The constructor fails if an id is missing or has the
 * wrong type. unbind nulls both fields and drops the target.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CacheFragment_ViewBinding implements Unbinder {
    private CacheFragment target;

    @UiThread
    public CacheFragment_ViewBinding(CacheFragment target, View source) {
        this.target = target;

        target.mSwipeMenuRecyclerView = Utils.findRequiredViewAsType(source, R.id.cache_recycler_view, "field 'mSwipeMenuRecyclerView'", SwipeMenuRecyclerView.class);
        target.mEmptyIv = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mEmptyIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CacheFragment target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeMenuRecyclerView = null;
        target.mEmptyIv = null;
    }
}
