/*
 * Connects CachedActivity's annotated fields to views under a given root and routes clicks on
 * three views to its onViewClicked through debouncing listeners. The base class binding runs
 * first. The views that got listeners are kept in fields so unbind can detach them, and unbind
 * then clears every bound field. A second unbind throws because target is already null.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity_ViewBinding;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

public class CachedActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {
  private CachedActivity target;

  private View view2131296855;

  private View view2131296661;

  private View view2131296849;

  @UiThread
  public CachedActivity_ViewBinding(CachedActivity target) {
    // With only the activity, the window's decor view is used as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CachedActivity_ViewBinding(final CachedActivity target, View source) {
    // The base class binds its own views before this class binds the subclass fields.
    super(target, source);

    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // tv_edit is both a field and a click target, so it is found once, then cast for the field and
    // kept for the listener.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    view2131296855 = view;
    // The debouncing listener suppresses repeated clicks in quick succession before calling
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_cached, "field 'mListView'", ListView.class);
    target.mLlEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit_bar, "field 'mLlEdit'", LinearLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", CustomEmptyView.class);
    target.mChoiceTv = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'mChoiceTv'", TextView.class);
    // rl_choice and tv_delete are bound only for clicks and have no matching field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.rl_choice, "method 'onViewClicked'");
    view2131296661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
    view2131296849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CachedActivity target = this.target;
    // Guards against a second unbind, since target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvEdit = null;
    target.mToolbar = null;
    target.mListView = null;
    target.mLlEdit = null;
    target.mEmptyView = null;
    target.mChoiceTv = null;

    // Each listener is removed before its view reference is dropped, so the view no longer calls
    // back into the unbound activity.
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
    view2131296661.setOnClickListener(null);
    view2131296661 = null;
    view2131296849.setOnClickListener(null);
    view2131296849 = null;

    // The base bindings are cleared last, reversing the order used in the constructor.
    super.unbind();
  }
}
