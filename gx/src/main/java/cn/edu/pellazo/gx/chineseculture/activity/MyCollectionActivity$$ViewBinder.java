/*
 * Binds the views of MyCollectionActivity's layout into the activity's fields and wires three
 * click handlers. It returns an Unbinder that undoes both. bind looks up each id with
 * findRequiredView and casts it to the field's type. For the three clickable views, it also keeps
 * the raw view in the unbinder so the listener can be removed later. The InnerUnbinder holds the
 * activity only until its first unbind; the reference is then dropped, so a second call throws.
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

public class MyCollectionActivity$$ViewBinder<T extends MyCollectionActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string goes into the error that findRequiredView raises when the id is not
    // in the layout, naming the field that could not be bound.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.tv_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mEditTv' and method 'onEditClick'");
    target.mEditTv = finder.castView(view, R.id.tv_edit, "field 'mEditTv'");
    // The view is stored so that unbind can detach this listener without going through
    // target.mEditTv, which it nulls in the same pass.
    unbinder.editView = view;
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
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
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoiceClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mDeleteTv' and method 'onDeleteClick'");
    target.mDeleteTv = finder.castView(view, R.id.tv_delete, "field 'mDeleteTv'");
    unbinder.deleteView = view;
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    // The caller keeps this unbinder and calls unbind to release the views and listeners.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyCollectionActivity> implements Unbinder {
    private T target;

    View editView;

    View choiceView;

    View deleteView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Makes unbind single-use: after the first call target is null and any later call fails
      // here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are cleared through the stored views, and every bound field is set to null so the
     * activity no longer references its views.
     */
    protected void unbind(T target) {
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
