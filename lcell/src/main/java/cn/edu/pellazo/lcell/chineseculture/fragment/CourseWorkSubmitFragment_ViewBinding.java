/*
 * Wires a CourseWorkSubmitFragment to its inflated layout: the constructor looks up the list view,
 * the pull-to-refresh frame and the empty view by id and stores them in the fragment's fields, and
 * unbind sets those fields back to null.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CourseWorkSubmitFragment_ViewBinding implements Unbinder {
  private CourseWorkSubmitFragment target;

  @UiThread
  public CourseWorkSubmitFragment_ViewBinding(CourseWorkSubmitFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted field name appears only in that error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.rv_work_submit, "field 'mListView'", ListView.class);
    target.mPtrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_work_submit, "field 'mPtrLayout'", PtrClassicFrameLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", CustomEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseWorkSubmitFragment target = this.target;
    // A second unbind fails here, because the first one already nulled the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mPtrLayout = null;
    target.mEmptyView = null;
  }
}
