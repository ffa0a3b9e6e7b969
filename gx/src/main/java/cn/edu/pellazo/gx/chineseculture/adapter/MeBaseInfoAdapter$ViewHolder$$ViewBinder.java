/*
 * Wires a MeBaseInfoAdapter.ViewHolder to its row. bind finds seven views by id (icon, title, item
 * layout, divider, count text, progress text and NumberProgressBar), casts each into the holder's
 * field and returns an unbinder. The unbinder nulls the same seven fields and allows only one
 * call.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class MeBaseInfoAdapter$ViewHolder$$ViewBinder<T extends MeBaseInfoAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each pair of lines looks up one required view, failing with the quoted field name when the
    // id is absent, then casts it to the field's type.
    view = finder.findRequiredView(source, R.id.iv_item_view, "field 'mItemViewIv'");
    target.mItemViewIv = finder.castView(view, R.id.iv_item_view, "field 'mItemViewIv'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.tv_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.rl_item, "field 'mItemRl'");
    target.mItemRl = finder.castView(view, R.id.rl_item, "field 'mItemRl'");
    view = finder.findRequiredView(source, R.id.fl_divider, "field 'mDividerFl'");
    target.mDividerFl = finder.castView(view, R.id.fl_divider, "field 'mDividerFl'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'countTv'");
    target.countTv = finder.castView(view, R.id.tv_count, "field 'countTv'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'progressTv'");
    target.progressTv = finder.castView(view, R.id.tv_progress, "field 'progressTv'");
    view = finder.findRequiredView(source, R.id.np_progress, "field 'progressNP'");
    target.progressNP = finder.castView(view, R.id.np_progress, "field 'progressNP'");
    return unbinder;
  }

  /**
   * Overridable hook so a subclass can return its own unbinder for this target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MeBaseInfoAdapter.ViewHolder> implements Unbinder {
    private T target;
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first call target is null, so a repeat call throws here instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must null every field that bind sets, so the holder keeps no reference to the row's views.
     */
    protected void unbind(T target) {
      target.mItemViewIv = null;
      target.mTitleTv = null;
      target.mItemRl = null;
      target.mDividerFl = null;
      target.countTv = null;
      target.progressTv = null;
      target.progressNP = null;
    }
  }
}
