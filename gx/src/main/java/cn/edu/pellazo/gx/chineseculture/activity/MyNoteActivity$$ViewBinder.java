/*
 * Binds the views of a MyNoteActivity layout to the activity's fields and wires three click
 * handlers, then returns an unbinder that undoes that work. bind looks up each required view by id
 * through the Finder and casts it into the target field. For the edit, choice and delete views, it
 * also keeps the view in the unbinder and sets a debouncing listener that calls the matching
 * activity method. The unbinder holds the target until its first unbind call, which nulls the
 * fields and detaches the listeners.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import com.alviren.srlibrary.slistview.SMListView;

public class MyNoteActivity$$ViewBinder<T extends MyNoteActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is missing from the source, so every bound id must exist
    // in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.tv_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mEditTv' and method 'onEditClick'");
    target.mEditTv = finder.castView(view, R.id.tv_edit, "field 'mEditTv'");
    // The view is kept on the unbinder so its listener can be removed in unbind without going
    // through the target field, which unbind nulls.
    unbinder.editView = view;
    // The listener ignores its view argument and forwards the click to onEditClick; the choice and
    // delete views below repeat this pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.lv_swipe_menu, "field 'mSMListView'");
    target.mSMListView = finder.castView(view, R.id.lv_swipe_menu, "field 'mSMListView'");
    view = finder.findRequiredView(source, R.id.ll_edit_bar, "field 'mEditBarLl'");
    target.mEditBarLl = finder.castView(view, R.id.ll_edit_bar, "field 'mEditBarLl'");
    view = finder.findRequiredView(source, R.id.tv_all_choice, "field 'mChoiceTv' and method 'onChoiceClick'");
    target.mChoiceTv = finder.castView(view, R.id.tv_all_choice, "field 'mChoiceTv'");
    unbinder.choiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoiceClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mDeleteTv' and method 'onDeleteClick'");
    target.mDeleteTv = finder.castView(view, R.id.tv_delete, "field 'mDeleteTv'");
    unbinder.deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyNoteActivity> implements Unbinder {
    private T target;

    View editView;

    View choiceView;

    View deleteView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the "still bound" flag, so a second unbind call throws instead of
      // touching fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every field that bind set and detaches the three listeners through the views stored
     * on the unbinder.
     */
    protected void unbind(final T target) {
      target.mTitleTv = null;
      target.mToolbar = null;
      editView.setOnClickListener(null);
      target.mEditTv = null;
      target.mSMListView = null;
      target.mEditBarLl = null;
      choiceView.setOnClickListener(null);
      target.mChoiceTv = null;
      deleteView.setOnClickListener(null);
      target.mDeleteTv = null;
    }
  }
}
