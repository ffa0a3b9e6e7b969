/*
 * Binds the eight views of a course-note row to the fields of a CourseNotesAdapter.ViewHolder, and
 * returns an unbinder that later clears those fields. bind creates the unbinder first. For each
 * field it finds the view by id in the source and then casts it to the field's type. The quoted
 * field name is used only in error messages. The InnerUnbinder holds the target until unbind is
 * called once; a second call throws.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.widget.PlayLabelView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CourseNotesAdapter$ViewHolder$$ViewBinder<T extends CourseNotesAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is built before any lookups and keeps a reference to the target until it is
    // unbound.
    CourseNotesAdapter$ViewHolder$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the row layout has no view with this id, so every id below must
    // exist in item_list_course_notes.
    view = finder.findRequiredView(source, R.id.civ_portrait, "field 'mCivPortrait'");
    target.mCivPortrait = finder.castView(view, R.id.civ_portrait, "field 'mCivPortrait'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'mTvUsername'");
    target.mTvUsername = finder.castView(view, R.id.tv_username, "field 'mTvUsername'");
    view = finder.findRequiredView(source, R.id.tv_label, "field 'mTvLabel'");
    target.mTvLabel = finder.castView(view, R.id.tv_label, "field 'mTvLabel'");
    view = finder.findRequiredView(source, R.id.plv_progress, "field 'mPlvProgress'");
    target.mPlvProgress = finder.castView(view, R.id.plv_progress, "field 'mPlvProgress'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
    view = finder.findRequiredView(source, R.id.tv_fav, "field 'mTvFav'");
    target.mTvFav = finder.castView(view, R.id.tv_fav, "field 'mTvFav'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mTvDel'");
    target.mTvDel = finder.castView(view, R.id.tv_delete, "field 'mTvDel'");
    return unbinder;
  }

  /**
   * Overridable hook, so a subclass can return an InnerUnbinder subclass that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CourseNotesAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the "still bound" flag, so unbinding twice is an error rather than a
      // silent no-op.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the target after clearing makes the next unbind() call hit the check above.
      target = null;
    }

    /**
     * Nulls exactly the fields that bind assigned, in the same order, so the holder keeps no views
     * afterwards.
     */
    protected void unbind(T target) {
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
}
