/*
 * Binds the five views of a cached-course list row to the matching fields of a
 * CachedTabAdapter.ViewHolder, and returns an unbinder that clears those fields again. bind looks
 * each view up by resource id in the given source, casts it to the field's type and stores it; the
 * unbinder later nulls the same five fields.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class CachedTabAdapter$ViewHolder$$ViewBinder<T extends CachedTabAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails for an id that is absent from source, and the quoted field name only
    // labels that failure's message.
    view = finder.findRequiredView(source, R.id.iv_image, "field 'mIvImage'");
    target.mIvImage = finder.castView(view, R.id.iv_image, "field 'mIvImage'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_type, "field 'mIvType'");
    target.mIvType = finder.castView(view, R.id.iv_type, "field 'mIvType'");
    view = finder.findRequiredView(source, R.id.tv_cached, "field 'mTvCached'");
    target.mTvCached = finder.castView(view, R.id.tv_cached, "field 'mTvCached'");
    view = finder.findRequiredView(source, R.id.tv_storage, "field 'mTvStorage'");
    target.mTvStorage = finder.castView(view, R.id.tv_storage, "field 'mTvStorage'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CachedTabAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws here, because the first call nulls target after clearing the
      // fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mIvImage = null;
      target.mTvTitle = null;
      target.mIvType = null;
      target.mTvCached = null;
      target.mTvStorage = null;
    }
  }
}
