/*
 * Binds CacheCourseActivity's views on top of the fields its parent binding sets, and sends taps
 * on the cache button to onCacheClick. The parent constructor runs first and the parent unbind
 * runs last, so the parent's fields stay bound while this class sets up and tears down its own.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity_ViewBinding;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

/**
 * Binds the chapter list, the select-all box and the cache button.
 */
public class CacheCourseActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {
  private CacheCourseActivity target;

  /**
   * Kept only so unbind can detach the click listener; the activity has no field for this button.
   */
  private View viewOkCache;

  @UiThread
  public CacheCourseActivity_ViewBinding(CacheCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CacheCourseActivity_ViewBinding(final CacheCourseActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_cache, "field 'mListView'", ListView.class);
    target.mcbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'mcbSelectAll'", CheckBox.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", CustomEmptyView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok_cache, "method 'onCacheClick'");
    viewOkCache = view;
    // ButterKnife's debouncing listener ignores further taps until the main thread runs the
    // re-enable it posts, so a quick double tap starts one cache action, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCacheClick();
      }
    });
  }

  @Override
  public void unbind() {
    CacheCourseActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvTitle = null;
    target.mListView = null;
    target.mcbSelectAll = null;
    target.mEmptyView = null;

    viewOkCache.setOnClickListener(null);
    viewOkCache = null;

    super.unbind();
  }
}
