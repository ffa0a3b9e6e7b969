/*
 * Fills the eight view fields of a MyNotesAdapter row holder from an inflated row, and clears them
 * again later. bind looks up each required id in source, casts the view to the field's type and
 * stores it. It then returns an InnerUnbinder that holds on to the holder until unbind nulls the
 * same eight fields.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.widget.PlayLabelView;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyNotesAdapter$ViewHolder$$ViewBinder<T extends MyNotesAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description when the row layout lacks
   * that id. castView fails the same way when the view is not of the field's type. A layout change
   * therefore shows up here at bind time, not later as a null field.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.civ_portrait, "field 'portraitCiv'");
    target.portraitCiv = finder.castView(view, R.id.civ_portrait, "field 'portraitCiv'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'usernameTv'");
    target.usernameTv = finder.castView(view, R.id.tv_username, "field 'usernameTv'");
    view = finder.findRequiredView(source, R.id.tv_authority, "field 'authorityTv'");
    target.authorityTv = finder.castView(view, R.id.tv_authority, "field 'authorityTv'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.tv_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.plv_progress, "field 'progressPlv'");
    target.progressPlv = finder.castView(view, R.id.plv_progress, "field 'progressPlv'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'contentTv'");
    target.contentTv = finder.castView(view, R.id.tv_content, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.tv_date, "field 'dateTv'");
    view = finder.findRequiredView(source, R.id.cb_choice, "field 'choiceBox'");
    target.choiceBox = finder.castView(view, R.id.cb_choice, "field 'choiceBox'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyNotesAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the once-only check cannot be skipped. target is nulled only after the fields are
     * cleared, and that is what makes a second call throw IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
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
}
