/*
 * Binds the four views of a CacheCourseAdapter row into its ViewHolder fields. Each lookup is
 * required, so a missing id or a wrong view type fails during bind. bind returns an unbinder that
 * later nulls the same four fields.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class CacheCourseAdapter$ViewHolder$$ViewBinder<T extends CacheCourseAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The string passed with each id names the target field, so a failed lookup or cast can report
    // which field it was for.
    view = finder.findRequiredView(source, R.id.rl_container, "field 'mItemView'");
    target.mItemView = (RelativeLayout) finder.castView(view, R.id.rl_container, "field 'mItemView'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = (TextView) finder.castView(view, R.id.tv_content, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.cb_select, "field 'mCbSelect'");
    target.mCbSelect = (CheckBox) finder.castView(view, R.id.cb_select, "field 'mCbSelect'");
    view = finder.findRequiredView(source, R.id.tv_downloaded, "field 'mTvDownloaded'");
    target.mTvDownloaded = (TextView) finder.castView(view, R.id.tv_downloaded, "field 'mTvDownloaded'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CacheCourseAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because the first call nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the fields that bind set, so the holder no longer keeps those views.
     */
    protected void unbind(T target) {
      target.mItemView = null;
      target.mTvContent = null;
      target.mCbSelect = null;
      target.mTvDownloaded = null;
    }
  }
}
