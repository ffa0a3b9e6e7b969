/*
 * Binds the seven views of CourseCommentFragment's layout to its fields by resource id, and
 * returns an unbinder that sets those fields back to null. bind looks up each view in source with
 * a required lookup through the Finder and casts it to the field's type. The InnerUnbinder keeps
 * the target until unbind clears the fields, and it refuses a second unbind.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CourseCommentFragment$$ViewBinder<T extends CourseCommentFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup. createUnbinder is protected, so a subclass binder
    // can supply its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field description goes into the error message if the required lookup or the cast
    // fails.
    view = finder.findRequiredView(source, R.id.rl_comment, "field 'rlComment'");
    target.rlComment = (RelativeLayout) finder.castView(view, R.id.rl_comment, "field 'rlComment'");
    view = finder.findRequiredView(source, R.id.rating_course, "field 'ratingCourse'");
    target.ratingCourse = (RatingBar) finder.castView(view, R.id.rating_course, "field 'ratingCourse'");
    view = finder.findRequiredView(source, R.id.ptr_course_comment, "field 'mPtrLayout'");
    target.mPtrLayout = (PtrClassicFrameLayout) finder.castView(view, R.id.ptr_course_comment, "field 'mPtrLayout'");
    view = finder.findRequiredView(source, R.id.lv_comment, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.lv_comment, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.rl_reply, "field 'mRlReply'");
    target.mRlReply = (RelativeLayout) finder.castView(view, R.id.rl_reply, "field 'mRlReply'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit'");
    target.mBtnSubmit = (Button) finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
    view = finder.findRequiredView(source, R.id.et_reply, "field 'mEtReply'");
    target.mEtReply = (EditText) finder.castView(view, R.id.et_reply, "field 'mEtReply'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CourseCommentFragment> implements Unbinder {
    /**
     * The target is held only until unbind, which sets this to null and marks the bindings as
     * cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the target is null, so a repeated call throws here instead of
      // clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Kept apart from the final unbind() so a subclass can clear more fields while the null check
     * and reset stay fixed.
     */
    protected void unbind(T target) {
      target.rlComment = null;
      target.ratingCourse = null;
      target.mPtrLayout = null;
      target.mListView = null;
      target.mRlReply = null;
      target.mBtnSubmit = null;
      target.mEtReply = null;
    }
  }
}
