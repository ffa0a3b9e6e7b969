/*
 * Wires MyResourceActivity's views and click handlers on top of the bindings made by
 * BaseMusicIconActivity$$ViewBinder. bind looks up each required view by id and stores it in the
 * activity's fields. It also attaches debounced listeners that call onDeleteClick, onEditClick and
 * onChoiceClick. The views that carry listeners are kept in InnerUnbinder, so unbind can detach
 * the listeners and null the fields after the base bindings are cleared.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import com.alviren.srlibrary.slistview.SMListView;

public class MyResourceActivity$$ViewBinder<T extends MyResourceActivity> extends BaseMusicIconActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The base fields are bound first. The cast holds only if the superclass bind returns the
    // object built by createUnbinder, which this class overrides to make its own InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.lv_swipe_menu, "field 'mSMListView'");
    target.mSMListView = finder.castView(view, R.id.lv_swipe_menu, "field 'mSMListView'");
    view = finder.findRequiredView(source, R.id.ll_edit_bar, "field 'mEditBarLl'");
    target.mEditBarLl = finder.castView(view, R.id.ll_edit_bar, "field 'mEditBarLl'");
    view = finder.findRequiredView(source, R.id.tv_choice, "field 'mChoiceTv'");
    target.mChoiceTv = finder.castView(view, R.id.tv_choice, "field 'mChoiceTv'");
    // tv_delete is both the mDeleteTv field and the delete button, so one lookup feeds both. If
    // the layout lacks the id, findRequiredView fails with the quoted description.
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mDeleteTv' and method 'onDeleteClick'");
    target.mDeleteTv = finder.castView(view, R.id.tv_delete, "field 'mDeleteTv'");
    unbinder.deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cev_empty, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.cev_empty, "field 'mEmptyView'");
    // tv_base_operation and rl_choice are only click targets, so their views are kept in the
    // unbinder and not in activity fields.
    view = finder.findRequiredView(source, R.id.tv_base_operation, "method 'onEditClick'");
    unbinder.editClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_choice, "method 'onChoiceClick'");
    unbinder.choiceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChoiceClick();
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the three views that carry listeners so unbind can clear them; otherwise those listeners
   * would keep referencing the target activity.
   */
  protected static class InnerUnbinder<T extends MyResourceActivity> extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
    View deleteClickView;
    View editClickView;
    View choiceClickView;
    protected InnerUnbinder(final T target) {
      super(target);
    }

    /**
     * The base bindings are cleared first, then this class's fields are nulled and its listeners
     * removed.
     */
    @Override protected void unbind(final T target) {
      super.unbind(target);
      target.titleView = null;
      target.mSMListView = null;
      target.mEditBarLl = null;
      target.mChoiceTv = null;
      deleteClickView.setOnClickListener(null);
      target.mDeleteTv = null;
      target.mEmptyView = null;
      editClickView.setOnClickListener(null);
      choiceClickView.setOnClickListener(null);
    }
  }
}
