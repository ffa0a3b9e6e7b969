/*
 * Binds the three views of CourseWorkSubmitFragment by id from its inflated layout into the
 * fragment's fields, and returns an unbinder that later sets those fields back to null. bind must
 * run before the fields are used, and the returned unbinder can be unbound only once.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CourseWorkSubmitFragment$$ViewBinder<T extends cn.edu.pellazo.gx.chineseculture.fragment.CourseWorkSubmitFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first and keeps the target, so the same instance can clear these
    // fields later.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in the error that is raised.
    view = finder.findRequiredView(source, R.id.rv_work_submit, "field 'mListView'");
    target.mListView = finder.<ListView>castView(view, R.id.rv_work_submit, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ptr_work_submit, "field 'mPtrLayout'");
    target.mPtrLayout = finder.<PtrClassicFrameLayout>castView(view, R.id.ptr_work_submit, "field 'mPtrLayout'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.<CustomEmptyView>castView(view, R.id.empty_view, "field 'mEmptyView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends cn.edu.pellazo.gx.chineseculture.fragment.CourseWorkSubmitFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws, so each unbinder is single-use.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Overridable hook that clears the fields; the final unbind above then drops its own reference
     * to the target.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.mPtrLayout = null;
      target.mEmptyView = null;
    }
  }
}
