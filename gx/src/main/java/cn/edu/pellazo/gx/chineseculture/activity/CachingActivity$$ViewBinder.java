/*
 * Wires CachingActivity's layout views into its fields and sends clicks on three views to the
 * activity's onViewClicked, on top of the binding done for BaseMusicIconActivity. bind runs the
 * base binding first, then looks up each required view by id from source and casts it into its
 * target field. The nested unbinder keeps the three clickable views so that unbind can remove
 * their listeners and null the target fields after the base unbinding runs.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

public class CachingActivity$$ViewBinder<T extends CachingActivity> extends BaseMusicIconActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast expects the unbinder from the base bind to be this class's InnerUnbinder, which is
    // the type createUnbinder below returns.
    InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
    View view;

    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");

    view = finder.findRequiredView(source, R.id.lv_cached, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_cached, "field 'mListView'");

    view = finder.findRequiredView(source, R.id.ll_edit_bar, "field 'mEditBarLl'");
    target.mEditBarLl = finder.castView(view, R.id.ll_edit_bar, "field 'mEditBarLl'");

    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mDeleteTv' and method 'onViewClicked'");
    target.mDeleteTv = finder.castView(view, R.id.tv_delete, "field 'mDeleteTv'");
    // The view is kept on the unbinder so that unbind can detach its click listener later.
    unbinder.deleteView = view;
    // All three click listeners forward to the same onViewClicked, which tells the views apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    view = finder.findRequiredView(source, R.id.tv_choice, "field 'mChoiceTv'");
    target.mChoiceTv = finder.castView(view, R.id.tv_choice, "field 'mChoiceTv'");

    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");

    // tv_base_operation and rl_choice have no field in the activity, so the unbinder's reference
    // is the only one kept for them.
    view = finder.findRequiredView(source, R.id.tv_base_operation, "method 'onViewClicked'");
    unbinder.baseOperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    view = finder.findRequiredView(source, R.id.rl_choice, "method 'onViewClicked'");
    unbinder.choiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the views whose listeners must be cleared, in addition to whatever the base unbinder
   * clears.
   */
  protected static class InnerUnbinder<T extends CachingActivity> extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
    View deleteView;

    View baseOperationView;

    View choiceView;

    protected InnerUnbinder(final T target) {
      super(target);
    }

    @Override protected void unbind(final T target) {
      // Base-class bindings are released first, then this class's fields and listeners.
      super.unbind(target);

      target.titleView = null;
      target.mListView = null;
      target.mEditBarLl = null;
      // The listeners are removed through the views saved in bind, because two of these views have
      // no activity field.
      deleteView.setOnClickListener(null);
      target.mDeleteTv = null;
      target.mChoiceTv = null;
      target.mEmptyView = null;
      baseOperationView.setOnClickListener(null);
      choiceView.setOnClickListener(null);
    }
  }
}
