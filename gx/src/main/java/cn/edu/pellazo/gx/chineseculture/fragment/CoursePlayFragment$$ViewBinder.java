/*
 * Binds the views of CoursePlayFragment's layout to its fields, routes clicks on six of them to
 * its onViewClicked method, and undoes both on unbind. bind looks up each view by id in the
 * source, casts it to the field's type and assigns it. Views that get a click handler are also
 * stored in an InnerUnbinder, which is the only holder of the three buttons that have no field.
 * unbind clears the fields and those listeners, and a second call throws.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class CoursePlayFragment$$ViewBinder<T extends CoursePlayFragment> implements ViewBinder<T> {
  /**
   * Runs once for each inflated view. The description string passed with each lookup names the
   * field or method and only appears in the exception thrown when a required id is missing from
   * the layout or its view has the wrong type.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so that each view given a listener can be recorded on it as soon as that view
    // is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tab_course, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_course, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.vp_course, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_course, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_learned_num, "field 'mTvLearnedNum'");
    target.mTvLearnedNum = finder.castView(view, R.id.tv_learned_num, "field 'mTvLearnedNum'");
    view = finder.findRequiredView(source, R.id.tv_collection, "field 'mTvCollection' and method 'onViewClicked'");
    target.mTvCollection = finder.castView(view, R.id.tv_collection, "field 'mTvCollection'");
    // Kept so unbind can later remove this view's listener, which captures target.
    unbinder.tvCollectionView = view;
    // DebouncingOnClickListener filters rapid repeat taps before doClick forwards the view. All
    // six handlers call the same onViewClicked, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cache, "field 'mTvCache' and method 'onViewClicked'");
    target.mTvCache = finder.castView(view, R.id.tv_cache, "field 'mTvCache'");
    unbinder.tvCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_footer, "field 'mRlFooter'");
    target.mRlFooter = finder.castView(view, R.id.rl_footer, "field 'mRlFooter'");
    view = finder.findRequiredView(source, R.id.rl_note_save_container, "field 'mNoteSaveContainerRl'");
    target.mNoteSaveContainerRl = finder.castView(view, R.id.rl_note_save_container, "field 'mNoteSaveContainerRl'");
    view = finder.findRequiredView(source, R.id.ll_note_save_container, "field 'mNoteSaveContainerLl'");
    target.mNoteSaveContainerLl = finder.castView(view, R.id.ll_note_save_container, "field 'mNoteSaveContainerLl'");
    view = finder.findRequiredView(source, R.id.et_note, "field 'mEtNote'");
    target.mEtNote = finder.castView(view, R.id.et_note, "field 'mEtNote'");
    view = finder.findRequiredView(source, R.id.cb_private, "field 'mCbPrivate'");
    target.mCbPrivate = finder.castView(view, R.id.cb_private, "field 'mCbPrivate'");
    view = finder.findRequiredView(source, R.id.rl_join, "field 'mJoinRl' and method 'onViewClicked'");
    target.mJoinRl = finder.castView(view, R.id.rl_join, "field 'mJoinRl'");
    unbinder.rlJoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_note, iv_close and btn_save_note have no field on the fragment. The lookup only serves
    // to attach the click handler, so the unbinder's reference is the only one kept.
    view = finder.findRequiredView(source, R.id.btn_note, "method 'onViewClicked'");
    unbinder.btnNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    unbinder.ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save_note, "method 'onViewClicked'");
    unbinder.btnSaveNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return an InnerUnbinder subclass that clears
   * further bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind, and the six views that carry click listeners. The view fields
   * are package-visible so that bind can fill them directly.
   */
  protected static class InnerUnbinder<T extends CoursePlayFragment> implements Unbinder {
    private T target;

    View tvCollectionView;

    View tvCacheView;

    View rlJoinView;

    View btnNoteView;

    View ivCloseView;

    View btnSaveNoteView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Declared final so the double-unbind check always runs. Setting target to null both marks
     * this unbinder as spent and drops its reference to the fragment.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field and sets each stored view's listener to null. Those anonymous
     * listeners capture target and would otherwise keep the fragment reachable from the view
     * hierarchy.
     */
    protected void unbind(T target) {
      target.mTabLayout = null;
      target.mViewPager = null;
      target.mTvLearnedNum = null;
      tvCollectionView.setOnClickListener(null);
      target.mTvCollection = null;
      tvCacheView.setOnClickListener(null);
      target.mTvCache = null;
      target.mRlFooter = null;
      target.mNoteSaveContainerRl = null;
      target.mNoteSaveContainerLl = null;
      target.mEtNote = null;
      target.mCbPrivate = null;
      rlJoinView.setOnClickListener(null);
      target.mJoinRl = null;
      btnNoteView.setOnClickListener(null);
      ivCloseView.setOnClickListener(null);
      btnSaveNoteView.setOnClickListener(null);
    }
  }
}
