/*
 * Binds a MyNotesAdapter.ViewHolder to one note row's views. The constructor looks up eight
 * required child views by id, including a CircleImageView portrait, a PlayLabelView progress view
 * and a CheckBox. It casts each one and stores it in the holder. unbind clears all eight fields
 * and the stored target, after which the binding cannot be used again.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.widget.PlayLabelView;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyNotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyNotesAdapter.ViewHolder target;

  @UiThread
  public MyNotesAdapter$ViewHolder_ViewBinding(MyNotesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each found view is cast to the class given here. The field description passed alongside lets
    // a missing or wrongly typed view be named when the lookup fails.
    target.portraitCiv = Utils.findRequiredViewAsType(source, R.id.civ_portrait, "field 'portraitCiv'", CircleImageView.class);
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'usernameTv'", TextView.class);
    target.authorityTv = Utils.findRequiredViewAsType(source, R.id.tv_authority, "field 'authorityTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.progressPlv = Utils.findRequiredViewAsType(source, R.id.plv_progress, "field 'progressPlv'", PlayLabelView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTv'", TextView.class);
    target.choiceBox = Utils.findRequiredViewAsType(source, R.id.cb_choice, "field 'choiceBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyNotesAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws IllegalStateException, so each
    // binding is cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portraitCiv = null;
    target.usernameTv = null;
    target.authorityTv = null;
    target.titleTv = null;
    target.progressPlv = null;
    target.contentTv = null;
    target.dateTv = null;
    target.choiceBox = null;
  }
}
