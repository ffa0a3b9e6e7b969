/*
 * Wires a MainPageMajorAdapter.ViewHolder to its grid item. bind finds the background image and
 * title views by id, casts them into the holder's fields and returns an unbinder. The unbinder
 * nulls those two fields and throws if it is used a second time.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class MainPageMajorAdapter$ViewHolder$$ViewBinder<T extends MainPageMajorAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id fails here, and the quoted field name appears in the message.
    view = finder.findRequiredView(source, R.id.iv_background, "field 'backgroundIv'");
    target.backgroundIv = finder.castView(view, R.id.iv_background, "field 'backgroundIv'");
    view = finder.findRequiredView(source, R.id.tv_course_title, "field 'mCourseTitleTv'");
    target.mCourseTitleTv = finder.castView(view, R.id.tv_course_title, "field 'mCourseTitleTv'");
    return unbinder;
  }

  /**
   * Overridable hook so a subclass can return a different unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MainPageMajorAdapter.ViewHolder> implements Unbinder {
    private T target;
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Once target is cleared, any further unbind call throws instead of touching the holder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.backgroundIv = null;
      target.mCourseTitleTv = null;
    }
  }
}
