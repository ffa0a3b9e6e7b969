/*
 * Binds the six views of a course grid cell to the fields of a HomeGvAdapter.ViewHolder, and
 * returns an unbinder that clears them. bind creates the unbinder first. For each field it finds
 * the view by id in the source and casts it to the field's type. The quoted field name is used
 * only in error messages. The holder's position field is not touched here.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class HomeGvAdapter$ViewHolder$$ViewBinder<T extends HomeGvAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before the lookups; it keeps the target so unbind can clear the same fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Every id must exist in item_course, since findRequiredView fails on a missing view.
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.tv_content_title, "field 'tvContentTitle'");
    target.tvContentTitle = finder.castView(view, R.id.tv_content_title, "field 'tvContentTitle'");
    view = finder.findRequiredView(source, R.id.tv_lecturer, "field 'tvLecturer'");
    target.tvLecturer = finder.castView(view, R.id.tv_lecturer, "field 'tvLecturer'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    return unbinder;
  }

  /**
   * Overridable so a subclass can supply an unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomeGvAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means the bindings were already cleared, so a second unbind throws instead
      // of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the six fields set in bind.
     */
    protected void unbind(T target) {
      target.ivImage = null;
      target.tvTitle = null;
      target.progress = null;
      target.tvContentTitle = null;
      target.tvLecturer = null;
      target.tvScore = null;
    }
  }
}
