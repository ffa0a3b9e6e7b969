/*
 * Connects CachingFragment's list and empty-view fields to the views of its inflated layout, and
 * clears them again on unbind.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

public class CachingFragment_ViewBinding implements Unbinder {
  private CachingFragment target;

  @UiThread
  public CachingFragment_ViewBinding(CachingFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field when the id is absent or the view
    // has another type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_cached, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", CustomEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CachingFragment target = this.target;
    // Unbinding twice throws; the target is dropped before its fields are nulled, so any later
    // call finds it already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
  }
}
