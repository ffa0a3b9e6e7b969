/*
 * Binds and clears the eight child views of a course note row for CourseNotesAdapter.ViewHolder.
 * The constructor finds each view by id in the row and stores it, cast to the expected class, in
 * the matching holder field. unbind sets the same fields to null and drops the target.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.widget.PlayLabelView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CourseNotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseNotesAdapter.ViewHolder target;

  @UiThread
  public CourseNotesAdapter$ViewHolder_ViewBinding(CourseNotesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mCivPortrait = Utils.findRequiredViewAsType(source, R.id.civ_portrait, "field 'mCivPortrait'", CircleImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
    target.mPlvProgress = Utils.findRequiredViewAsType(source, R.id.plv_progress, "field 'mPlvProgress'", PlayLabelView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvFav = Utils.findRequiredViewAsType(source, R.id.tv_fav, "field 'mTvFav'", TextView.class);
    // The holder field mTvDel is bound to the id tv_delete, so renaming either side means changing
    // this line.
    target.mTvDel = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseNotesAdapter.ViewHolder target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw IllegalStateException
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCivPortrait = null;
    target.mTvUsername = null;
    target.mTvLabel = null;
    target.mPlvProgress = null;
    target.mTvContent = null;
    target.mTvDate = null;
    target.mTvFav = null;
    target.mTvDel = null;
  }
}
