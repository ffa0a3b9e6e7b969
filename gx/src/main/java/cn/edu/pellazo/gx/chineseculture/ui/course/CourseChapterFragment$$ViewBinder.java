/*
 * Binds CourseChapterFragment's mRecyclerView to R.id.rv_chapter and returns an unbinder that
 * clears the field again.
 */
package cn.edu.pellazo.gx.chineseculture.ui.course;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class CourseChapterFragment$$ViewBinder<T extends CourseChapterFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder comes from an overridable factory, so a subclass binder can supply its own
    // unbinder type.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Fails if the id is missing from the source. The quoted field name is used in the error
    // message.
    view = finder.findRequiredView(source, R.id.rv_chapter, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_chapter, "field 'mRecyclerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CourseChapterFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // One-shot: a second call throws. Holders therefore drop their reference after unbinding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Hook for subclass unbinders, which call super and then clear their own fields.
     */
    protected void unbind(T target) {
      target.mRecyclerView = null;
    }
  }
}
