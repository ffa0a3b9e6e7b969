/*
 * Binds a comment row's views into a CourseCommentAdapter.ViewHolder. bind looks up each view by
 * its id in the source, casts it to the field's type and stores it in the matching holder field.
 * It then returns an Unbinder that sets those same eight fields back to null. Each bind can be
 * undone once through the Unbinder it returned.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import com.lzy.ninegrid.NineGridView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CourseCommentAdapter$ViewHolder$$ViewBinder<T extends CourseCommentAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Each id is looked up with a required lookup, so every one of these ids must exist in the row
   * layout. The quoted field text names the holder field that a failed lookup or cast belongs to.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.civ_portrait, "field 'mCivPortrait'");
    target.mCivPortrait = finder.castView(view, R.id.civ_portrait, "field 'mCivPortrait'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'mTvUsername'");
    target.mTvUsername = finder.castView(view, R.id.tv_username, "field 'mTvUsername'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.ngv_view, "field 'mNgvView'");
    target.mNgvView = finder.castView(view, R.id.ngv_view, "field 'mNgvView'");
    view = finder.findRequiredView(source, R.id.tv_thumb_up, "field 'mTvThumbUp'");
    target.mTvThumbUp = finder.castView(view, R.id.tv_thumb_up, "field 'mTvThumbUp'");
    view = finder.findRequiredView(source, R.id.tv_apply, "field 'mTvApply'");
    target.mTvApply = finder.castView(view, R.id.tv_apply, "field 'mTvApply'");
    view = finder.findRequiredView(source, R.id.ll_apply_container, "field 'mLlApplyContainer'");
    target.mLlApplyContainer = finder.castView(view, R.id.ll_apply_container, "field 'mLlApplyContainer'");
    return unbinder;
  }

  /**
   * The Unbinder is built through this protected method so that a subclass can return its own
   * InnerUnbinder with extra cleanup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CourseCommentAdapter.ViewHolder> implements Unbinder {
    /**
     * Holds the bound holder until unbind runs, and null afterwards; the null is what marks the
     * bindings as cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind on the same Unbinder throws, because the first call left target null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same fields that bind sets, so a binding added to bind needs its own line here.
     */
    protected void unbind(T target) {
      target.mCivPortrait = null;
      target.mTvUsername = null;
      target.mTvDate = null;
      target.mTvContent = null;
      target.mNgvView = null;
      target.mTvThumbUp = null;
      target.mTvApply = null;
      target.mLlApplyContainer = null;
    }
  }
}
