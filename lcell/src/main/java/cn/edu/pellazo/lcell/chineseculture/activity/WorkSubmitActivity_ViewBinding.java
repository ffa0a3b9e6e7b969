/*
 * Binds WorkSubmitActivity's toolbar, pull-to-refresh container and list view from the layout, and
 * nulls them on unbind. No listeners are attached, so the target reference is the only state, and
 * it is cleared first so a repeated unbind throws.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class WorkSubmitActivity_ViewBinding implements Unbinder {
  private WorkSubmitActivity target;

  @UiThread
  public WorkSubmitActivity_ViewBinding(WorkSubmitActivity target) {
    // The decor view is the lookup root, so this must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkSubmitActivity_ViewBinding(WorkSubmitActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Throws at bind time if ptr_work_submit_detail is missing or is not a PtrClassicFrameLayout.
    target.mPtrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_work_submit_detail, "field 'mPtrLayout'", PtrClassicFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_work_submit, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkSubmitActivity target = this.target;
    // Each binding is unbound once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPtrLayout = null;
    target.mListView = null;
  }
}
