/*
 * Fills the seven views CourseCommentFragment uses from its inflated layout and releases them on
 * unbind. The constructor sets the fields on the UI thread. unbind first nulls its target
 * reference and then each field, so a repeated unbind fails with an exception.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CourseCommentFragment_ViewBinding implements Unbinder {
  private CourseCommentFragment target;

  @UiThread
  public CourseCommentFragment_ViewBinding(CourseCommentFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the stated
    // class, so the fragment's fields are all non-null right after binding.
    target.rlComment = Utils.findRequiredViewAsType(source, R.id.rl_comment, "field 'rlComment'", RelativeLayout.class);
    target.ratingCourse = Utils.findRequiredViewAsType(source, R.id.rating_course, "field 'ratingCourse'", RatingBar.class);
    target.mPtrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_course_comment, "field 'mPtrLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_comment, "field 'mListView'", ListView.class);
    target.mRlReply = Utils.findRequiredViewAsType(source, R.id.rl_reply, "field 'mRlReply'", RelativeLayout.class);
    target.mBtnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    target.mEtReply = Utils.findRequiredViewAsType(source, R.id.et_reply, "field 'mEtReply'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseCommentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the fragment's view fields are null, which is why its async callbacks check
    // mPtrLayout and mEtReply before using them.
    target.rlComment = null;
    target.ratingCourse = null;
    target.mPtrLayout = null;
    target.mListView = null;
    target.mRlReply = null;
    target.mBtnSubmit = null;
    target.mEtReply = null;
  }
}
