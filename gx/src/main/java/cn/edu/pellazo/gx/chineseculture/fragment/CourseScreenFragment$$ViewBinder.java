/*
 * Binds the ListView with id lv_course_screen to CourseScreenFragment.mListView and clears it
 * again on unbind. bind throws if the layout lacks that id or the view is not a ListView. unbind
 * throws on a second call, because the first call nulls the stored target.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class CourseScreenFragment$$ViewBinder<T extends CourseScreenFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_course_screen, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_course_screen, "field 'mListView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CourseScreenFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * No listeners were attached here, so only the field needs clearing.
     */
    protected void unbind(T target) {
      target.mListView = null;
    }
  }
}
