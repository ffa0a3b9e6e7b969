/*
 * Looks up the seven views of MyNoteActivity's layout by id under a source view and stores them in
 * the activity's fields. It also attaches click listeners to the edit, choose-all and delete
 * views, which call onEditClick, onChoiceClick and onDeleteClick. Those three views are kept in
 * fields so unbind can detach their listeners and null every reference. Bindings exist from
 * construction, and unbind may run only once.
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

public class MyNoteActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as released.
   */
  private MyNoteActivity target;

  /**
   * Keeps the edit view so unbind can remove the listener set on it.
   */
  private View view2131296855;

  private View view2131296802;

  private View view2131296849;

  @UiThread
  public MyNoteActivity_ViewBinding(MyNoteActivity target) {
    // With no source given, views are searched under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyNoteActivity_ViewBinding(final MyNoteActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // This view is both a field and a click target, so it is found once and then cast. The quoted
    // text describes the binding in the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mEditTv' and method 'onEditClick'");
    target.mEditTv = Utils.castView(view, R.id.tv_edit, "field 'mEditTv'", TextView.class);
    view2131296855 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards them to the
    // activity.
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
    view2131296802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mDeleteTv' and method 'onDeleteClick'");
    target.mDeleteTv = Utils.castView(view, R.id.tv_delete, "field 'mDeleteTv'", TextView.class);
    view2131296849 = view;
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
    MyNoteActivity target = this.target;
    // Because target is cleared first, a second unbind fails here instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mToolbar = null;
    target.mEditTv = null;
    target.mSMListView = null;
    target.mEditBarLl = null;
    target.mChoiceTv = null;
    target.mDeleteTv = null;

    // Listeners are removed so these views no longer reference the activity after unbind.
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
    view2131296802.setOnClickListener(null);
    view2131296802 = null;
    view2131296849.setOnClickListener(null);
    view2131296849 = null;
  }
}
