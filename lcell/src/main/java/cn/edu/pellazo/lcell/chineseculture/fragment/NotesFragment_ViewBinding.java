/*
 * Binds NotesFragment's list view and pull-to-refresh layout by id; ButterKnife's
 * findRequiredViewAsType throws if either one is missing. unbind nulls both fields. loadData's
 * reply checks mPtrLayout for null, so after unbind it skips the refresh indicator. A second
 * unbind throws.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class NotesFragment_ViewBinding implements Unbinder {
  private NotesFragment target;

  @UiThread
  public NotesFragment_ViewBinding(NotesFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_notes, "field 'mListView'", ListView.class);
    target.mPtrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_course_note, "field 'mPtrLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mPtrLayout = null;
  }
}
