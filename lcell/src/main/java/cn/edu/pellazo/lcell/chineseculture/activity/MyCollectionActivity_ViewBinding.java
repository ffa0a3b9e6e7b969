/*
 * Assigns MyCollectionActivity's view fields by looking each ID up under a root view, and connects
 * the edit, select-all and delete text views to onEditClick, onChoiceClick and onDeleteClick. The
 * single-argument constructor uses the activity window's decor view as that root. The
 * required-view lookups fail when a view is missing or has the wrong type, and the quoted text
 * names the field and method in that error. unbind may run once: it clears the stored target
 * first, so a second call throws, and then nulls every field and removes the three click
 * listeners.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.alviren.srlibrary.slistview.SMListView;

public class MyCollectionActivity_ViewBinding implements Unbinder {
  private MyCollectionActivity target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * activity's fields have been nulled.
   */
  private View editView;

  private View choiceView;

  private View deleteView;

  @UiThread
  public MyCollectionActivity_ViewBinding(MyCollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCollectionActivity_ViewBinding(final MyCollectionActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // One lookup serves both the field, through castView, and the click listener below.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mEditTv' and method 'onEditClick'");
    target.mEditTv = Utils.castView(view, R.id.tv_edit, "field 'mEditTv'", TextView.class);
    editView = view;
    // The debouncing listener filters rapid repeated taps before the activity's method is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    target.mSMListView = Utils.findRequiredViewAsType(source, R.id.lv_swipe_menu, "field 'mSMListView'", SMListView.class);
    target.mEditBarLl = Utils.findRequiredViewAsType(source, R.id.ll_edit_bar, "field 'mEditBarLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_all_choice, "field 'mChoiceTv' and method 'onChoiceClick'");
    target.mChoiceTv = Utils.castView(view, R.id.tv_all_choice, "field 'mChoiceTv'", TextView.class);
    choiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mDeleteTv' and method 'onDeleteClick'");
    target.mDeleteTv = Utils.castView(view, R.id.tv_delete, "field 'mDeleteTv'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCollectionActivity target = this.target;
    // Clearing target before the fields makes a repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mToolbar = null;
    target.mEditTv = null;
    target.mSMListView = null;
    target.mEditBarLl = null;
    target.mChoiceTv = null;
    target.mDeleteTv = null;

    editView.setOnClickListener(null);
    editView = null;
    choiceView.setOnClickListener(null);
    choiceView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
