/*
 * Binds CachingActivity's list, edit bar and labels over the parent's bindings, and sends taps on
 * three controls to one handler, onViewClicked, which gets the tapped view so it can tell them
 * apart. Each clickable view is kept in its own field so unbind can remove its listener. unbind
 * clears the activity's fields, then the listeners, then calls the parent.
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

/**
 * Binds activity_cached for the course's unfinished downloads: list, edit bar and its clicks.
 */
public class CachingActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {
  private CachingActivity target;

  /**
   * tv_edit is held here as well as in mEditTv because unbind nulls mEditTv first and still has to
   * remove this view's listener afterwards.
   */
  private View viewEdit;

  private View viewChoice;

  private View viewDelete;

  @UiThread
  public CachingActivity_ViewBinding(CachingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CachingActivity_ViewBinding(final CachingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    // The view is looked up once as a plain View and then cast, so the same object serves as the
    // mEditTv field and as the click source.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mEditTv' and method 'onViewClicked'");
    target.mEditTv = Utils.castView(view, R.id.tv_edit, "field 'mEditTv'", TextView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_cached, "field 'mListView'", ListView.class);
    target.mEditBarLl = Utils.findRequiredViewAsType(source, R.id.ll_edit_bar, "field 'mEditBarLl'", LinearLayout.class);
    target.mChoiceTv = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'mChoiceTv'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", CustomEmptyView.class);
    // rl_choice and tv_delete have no activity fields; only their clicks are wired, and each
    // reaches onViewClicked with the view passed as p0.
    view = Utils.findRequiredView(source, R.id.rl_choice, "method 'onViewClicked'");
    viewChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CachingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mEditTv = null;
    target.mListView = null;
    target.mEditBarLl = null;
    target.mChoiceTv = null;
    target.mEmptyView = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners, which keep a reference to the activity.
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewChoice.setOnClickListener(null);
    viewChoice = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;

    super.unbind();
  }
}
