/*
 * Binds the seven views that NoteDetailActivity shows. bind looks up each view by id in the given
 * source, casts it to the field's type and stores it in the matching field of the target. It then
 * returns an unbinder that sets those same fields back to null. Every lookup goes through
 * findRequiredView, so the layout must contain each id, and each binding can be cleared only once.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.widget.PlayLabelView;

import de.hdodenhof.circleimageview.CircleImageView;

public class NoteDetailActivity$$ViewBinder<T extends NoteDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, so it holds the target from the start of binding.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // The quoted field description is passed along with the id so a missing or wrongly typed view
    // can be reported by field name.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.tv_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.civ_portrait, "field 'mPortraitCiv'");
    target.mPortraitCiv = finder.castView(view, R.id.civ_portrait, "field 'mPortraitCiv'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'mUsernameTv'");
    target.mUsernameTv = finder.castView(view, R.id.tv_username, "field 'mUsernameTv'");
    view = finder.findRequiredView(source, R.id.tv_video_title, "field 'mVideoTitleTv'");
    target.mVideoTitleTv = finder.castView(view, R.id.tv_video_title, "field 'mVideoTitleTv'");
    view = finder.findRequiredView(source, R.id.plv_progress, "field 'mPlvProgress'");
    target.mPlvProgress = finder.castView(view, R.id.plv_progress, "field 'mPlvProgress'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mContentTv'");
    target.mContentTv = finder.castView(view, R.id.tv_content, "field 'mContentTv'");
    return unbinder;
  }

  /**
   * Kept protected and separate so a subclass binder can return its own InnerUnbinder that also
   * clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends NoteDetailActivity> implements Unbinder {
    /**
     * Stays non-null until unbind runs; the null then marks this binding as already cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind a second time throws instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the fields that bind assigned, so the activity no longer keeps references to
     * its views.
     */
    protected void unbind(T target) {
      target.mTitleTv = null;
      target.mToolbar = null;
      target.mPortraitCiv = null;
      target.mUsernameTv = null;
      target.mVideoTitleTv = null;
      target.mPlvProgress = null;
      target.mContentTv = null;
    }
  }
}
