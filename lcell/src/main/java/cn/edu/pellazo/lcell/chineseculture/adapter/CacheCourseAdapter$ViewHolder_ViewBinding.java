/*
 * Connects a CacheCourseAdapter.ViewHolder to its row layout. The constructor looks up the
 * container, the title text, the checkbox and the downloaded label by id and stores them in the
 * holder's fields, throwing if a view is missing or has the wrong type. unbind clears those fields
 * and may be called only once.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class CacheCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CacheCourseAdapter.ViewHolder target;

  @UiThread
  public CacheCourseAdapter$ViewHolder_ViewBinding(CacheCourseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mItemView = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mItemView'", RelativeLayout.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mCbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'mCbSelect'", CheckBox.class);
    target.mTvDownloaded = Utils.findRequiredViewAsType(source, R.id.tv_downloaded, "field 'mTvDownloaded'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CacheCourseAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemView = null;
    target.mTvContent = null;
    target.mCbSelect = null;
    target.mTvDownloaded = null;
  }
}
