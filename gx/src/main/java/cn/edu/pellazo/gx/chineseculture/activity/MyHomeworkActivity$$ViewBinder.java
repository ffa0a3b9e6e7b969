/*
 * Binds the views and click handlers of MyHomeworkActivity for Butter Knife. The superclass binds
 * its own views first. bind then looks up each required view by id, stores it in the activity's
 * matching field, and attaches debounced click listeners that call onDeleteClick, onEditClick and
 * onChoiceClick. InnerUnbinder keeps the views that have listeners, so unbind can clear both the
 * fields and the listeners.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;

// Generated code from Butter Knife. Do not modify!
public class MyHomeworkActivity$$ViewBinder<T extends cn.edu.pellazo.gx.chineseculture.activity.MyHomeworkActivity> extends cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds because the superclass builds its unbinder through createUnbinder, which this
    // class overrides to return an InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so every id here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.lv_swipe_menu, "field 'mSMListView'");
    target.mSMListView = finder.castView(view, R.id.lv_swipe_menu, "field 'mSMListView'");
    view = finder.findRequiredView(source, R.id.ll_edit_bar, "field 'mEditBarLl'");
    target.mEditBarLl = finder.castView(view, R.id.ll_edit_bar, "field 'mEditBarLl'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mDeleteTv' and method 'onDeleteClick'");
    target.mDeleteTv = finder.castView(view, R.id.tv_delete, "field 'mDeleteTv'");
    // The view is kept so unbind can remove its listener after the activity's field has been set
    // to null.
    unbinder.deleteView = view;
    // Butter Knife's debouncing listener ignores rapid repeat clicks, so one tap triggers only one
    // delete.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cev_empty, "field 'mEmptyIv'");
    target.mEmptyIv = finder.castView(view, R.id.cev_empty, "field 'mEmptyIv'");
    view = finder.findRequiredView(source, R.id.tv_choice, "field 'mChoiceTv'");
    target.mChoiceTv = finder.castView(view, R.id.tv_choice, "field 'mChoiceTv'");
    // This view has no field in the activity and is bound only for its click handler, so the
    // unbinder holds the only reference to it.
    view = finder.findRequiredView(source, R.id.tv_base_operation, "method 'onEditClick'");
    unbinder.editView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_choice, "method 'onChoiceClick'");
    unbinder.choiceView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onChoiceClick();
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends cn.edu.pellazo.gx.chineseculture.activity.MyHomeworkActivity> extends cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
    View deleteView;

    View editView;

    View choiceView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * After the views are released, the activity no longer holds them, and the cleared listeners
     * can no longer call back into the activity.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.titleView = null;
      target.mSMListView = null;
      target.mEditBarLl = null;
      deleteView.setOnClickListener(null);
      target.mDeleteTv = null;
      target.mEmptyIv = null;
      target.mChoiceTv = null;
      editView.setOnClickListener(null);
      choiceView.setOnClickListener(null);
    }
  }
}
