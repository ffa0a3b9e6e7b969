/*
 * Binds NotesFragment's notes list and its pull-to-refresh layout from the inflated view, and
 * returns an Unbinder that nulls both fields. Each id is looked up as required and cast to the
 * field's type. The returned unbinder may be used once.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class NotesFragment$$ViewBinder<T extends NotesFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created first so it holds the same target whose fields are assigned below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_notes, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_notes, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ptr_course_note, "field 'mPtrLayout'");
    target.mPtrLayout = finder.castView(view, R.id.ptr_course_note, "field 'mPtrLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends NotesFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one cleared the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clearing both fields lets the destroyed layout be released while the fragment lives on.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.mPtrLayout = null;
    }
  }
}
