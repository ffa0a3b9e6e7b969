/*
 * Connects CacheIngFragment's list view and empty-image fields to views found by id, failing if an
 * id is missing or has the wrong type. unbind nulls both fields and drops the target. A second
 * unbind throws because the target is already null.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class CacheIngFragment_ViewBinding implements Unbinder {
    private CacheIngFragment target;

    @UiThread
    public CacheIngFragment_ViewBinding(CacheIngFragment target, View source) {
        this.target = target;

        target.mListview = Utils.findRequiredViewAsType(source, R.id.download_lv, "field 'mListview'", SwipeMenuListView.class);
        target.mEmptyIv = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mEmptyIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CacheIngFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListview = null;
        target.mEmptyIv = null;
    }
}
