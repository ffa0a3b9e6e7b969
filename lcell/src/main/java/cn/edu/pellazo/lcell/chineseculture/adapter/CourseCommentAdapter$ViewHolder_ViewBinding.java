/*
 * Binds and clears the views of one comment list row for a CourseCommentAdapter.ViewHolder. The
 * constructor looks up eight child views of the row by resource id. It stores each one, cast to
 * its expected type, in the matching holder field. unbind later sets those same fields back to
 * null, so calls must come in that order, and unbind can succeed only once per binding.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.lzy.ninegrid.NineGridView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CourseCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseCommentAdapter.ViewHolder target;

  @UiThread
  public CourseCommentAdapter$ViewHolder_ViewBinding(CourseCommentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the field name in its message if the id is missing from the row
    // layout or the view is not of the given class, so the layout and the holder fields must stay
    // in step.
    target.mCivPortrait = Utils.findRequiredViewAsType(source, R.id.civ_portrait, "field 'mCivPortrait'", CircleImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mNgvView = Utils.findRequiredViewAsType(source, R.id.ngv_view, "field 'mNgvView'", NineGridView.class);
    target.mTvThumbUp = Utils.findRequiredViewAsType(source, R.id.tv_thumb_up, "field 'mTvThumbUp'", TextView.class);
    target.mTvApply = Utils.findRequiredViewAsType(source, R.id.tv_apply, "field 'mTvApply'", TextView.class);
    target.mLlApplyContainer = Utils.findRequiredViewAsType(source, R.id.ll_apply_container, "field 'mLlApplyContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseCommentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
