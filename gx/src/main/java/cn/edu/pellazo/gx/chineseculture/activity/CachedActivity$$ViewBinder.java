/*
 * Binds views from the activity_cached layout into the fields of a CachedActivity and routes
 * clicks on tv_edit, rl_choice and tv_delete to the activity's onViewClicked. The parent binder's
 * bind runs first and returns the unbinder that this class then fills. The three clickable views
 * are kept in that unbinder so that unbind can detach their listeners and clear the target's
 * fields.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

public class CachedActivity$$ViewBinder<T extends CachedActivity> extends BaseMusicIconActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast depends on the returned unbinder being the InnerUnbinder built by createUnbinder
    // below. Views owned by the parent binder are bound before the ones here.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    // tv_edit is both a field and a click target, so the same view is also stored in the unbinder
    // for later listener removal.
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
    target.mTvEdit = finder.castView(view, R.id.tv_edit, "field 'mTvEdit'");
    unbinder.tvEditView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives right after another, so
    // a rapid double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.lv_cached, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_cached, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_edit_bar, "field 'mLlEdit'");
    target.mLlEdit = finder.castView(view, R.id.ll_edit_bar, "field 'mLlEdit'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.tv_choice, "field 'mChoiceTv'");
    target.mChoiceTv = finder.castView(view, R.id.tv_choice, "field 'mChoiceTv'");
    // rl_choice and tv_delete get only click handlers and no fields. All three listeners call the
    // same onViewClicked, which picks the action by view id.
    view = finder.findRequiredView(source, R.id.rl_choice, "method 'onViewClicked'");
    unbinder.rlChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
    unbinder.tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  @Override protected CachedActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the clickable views because the target has no fields for rl_choice and tv_delete, and
   * unbind still needs to reach them.
   */
  protected static class InnerUnbinder<T extends CachedActivity> extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
    View tvEditView;
    View rlChoiceView;
    View tvDeleteView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The parent is unbound first. Each field is then nulled and each listener cleared, which
     * drops the references to the target held by the anonymous listeners.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.mTvTitle = null;
      tvEditView.setOnClickListener(null);
      target.mTvEdit = null;
      target.mToolbar = null;
      target.mListView = null;
      target.mLlEdit = null;
      target.mEmptyView = null;
      target.mChoiceTv = null;
      rlChoiceView.setOnClickListener(null);
      tvDeleteView.setOnClickListener(null);
    }
  }
}
