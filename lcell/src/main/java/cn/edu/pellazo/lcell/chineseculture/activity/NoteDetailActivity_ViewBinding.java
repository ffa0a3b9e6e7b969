/*
 * Looks up seven views in the note detail layout by id and stores each one, cast to its expected
 * type, in a field of NoteDetailActivity; unbind later clears them. The one-argument constructor
 * searches the activity window's decor view. The two-argument constructor can search any given
 * root view. A missing id or a view of the wrong class makes the lookup throw, so the layout must
 * contain all seven views.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.widget.PlayLabelView;

import de.hdodenhof.circleimageview.CircleImageView;

public class NoteDetailActivity_ViewBinding implements Unbinder {
  private NoteDetailActivity target;

  @UiThread
  public NoteDetailActivity_ViewBinding(NoteDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoteDetailActivity_ViewBinding(NoteDetailActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPortraitCiv = Utils.findRequiredViewAsType(source, R.id.civ_portrait, "field 'mPortraitCiv'", CircleImageView.class);
    target.mUsernameTv = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mUsernameTv'", TextView.class);
    target.mVideoTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'mVideoTitleTv'", TextView.class);
    target.mPlvProgress = Utils.findRequiredViewAsType(source, R.id.plv_progress, "field 'mPlvProgress'", PlayLabelView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteDetailActivity target = this.target;
    // The bound activity is dropped on the first call, so a second unbind throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mToolbar = null;
    target.mPortraitCiv = null;
    target.mUsernameTv = null;
    target.mVideoTitleTv = null;
    target.mPlvProgress = null;
    target.mContentTv = null;
  }
}
