/*
 * Wires a MainPageAdapter.ViewHolder to its row. bind finds the background image, title and count
 * views by id in the source, casts them into the holder's fields and returns an unbinder. The
 * unbinder clears those same three fields once and throws if it is called again.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class MainPageAdapter$ViewHolder$$ViewBinder<T extends MainPageAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the row,
    // before any cast is tried.
    view = finder.findRequiredView(source, R.id.iv_background, "field 'backgroundIv'");
    target.backgroundIv = finder.castView(view, R.id.iv_background, "field 'backgroundIv'");
    view = finder.findRequiredView(source, R.id.tv_course_title, "field 'mCourseTitleTv'");
    target.mCourseTitleTv = finder.castView(view, R.id.tv_course_title, "field 'mCourseTitleTv'");
    view = finder.findRequiredView(source, R.id.tv_course_count, "field 'mCountTv'");
    target.mCountTv = finder.castView(view, R.id.tv_course_count, "field 'mCountTv'");
    return unbinder;
  }

  /**
   * Overridable hook that lets a subclass supply its own unbinder for the same target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MainPageAdapter.ViewHolder> implements Unbinder {
    private T target;
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the fields are cleared, so a second call lands here and is
      // rejected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.backgroundIv = null;
      target.mCourseTitleTv = null;
      target.mCountTv = null;
    }
  }
}
