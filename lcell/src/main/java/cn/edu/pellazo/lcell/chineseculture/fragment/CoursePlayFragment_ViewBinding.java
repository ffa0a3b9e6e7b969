/*
 * Binds the views of CoursePlayFragment's layout to its fields and routes the clicks of six views
 * to its onViewClicked, then undoes both in unbind. The constructor must run on the UI thread with
 * the inflated root view. Every lookup is required, so a missing id or a view of the wrong class
 * fails at bind time rather than later. Views with click handlers are also kept in this object's
 * own fields, so unbind can detach their listeners after the fragment's fields are cleared.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class CoursePlayFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind; a second call finds null and throws.
   */
  private CoursePlayFragment target;

  private View viewBtnNote;

  private View viewBtnSaveNote;

  private View viewIvClose;

  private View viewTvCollection;

  private View viewTvCache;

  private View viewRlJoin;

  @UiThread
  public CoursePlayFragment_ViewBinding(final CoursePlayFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field when the id is absent or the view is not of
    // the requested class.
    target.mRlFooter = Utils.findRequiredViewAsType(source, R.id.rl_footer, "field 'mRlFooter'", RelativeLayout.class);
    target.mNoteSaveContainerLl = Utils.findRequiredViewAsType(source, R.id.ll_note_save_container, "field 'mNoteSaveContainerLl'", LinearLayout.class);
    target.mNoteSaveContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_note_save_container, "field 'mNoteSaveContainerRl'", RelativeLayout.class);
    target.mEtNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'mEtNote'", EditText.class);
    target.mCbPrivate = Utils.findRequiredViewAsType(source, R.id.cb_private, "field 'mCbPrivate'", CheckBox.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_course, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_course, "field 'mTabLayout'", TabLayout.class);
    target.mTvLearnedNum = Utils.findRequiredViewAsType(source, R.id.tv_learned_num, "field 'mTvLearnedNum'", TextView.class);
    // One lookup serves both the field and the click binding; the description names both, so a
    // failure says which binding needed the view.
    view = Utils.findRequiredView(source, R.id.tv_collection, "field 'mTvCollection' and method 'onViewClicked'");
    target.mTvCollection = Utils.castView(view, R.id.tv_collection, "field 'mTvCollection'", TextView.class);
    viewTvCollection = view;
    // Debounced: once a click is handled, further clicks on any debounced view are ignored until
    // the main thread runs the posted reset, which stops a double tap from firing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six views call the same onViewClicked, which has to tell them apart by the view
        // passed in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cache, "field 'mTvCache' and method 'onViewClicked'");
    target.mTvCache = Utils.castView(view, R.id.tv_cache, "field 'mTvCache'", TextView.class);
    viewTvCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_join, "field 'mJoinRl' and method 'onViewClicked'");
    target.mJoinRl = Utils.castView(view, R.id.rl_join, "field 'mJoinRl'", RelativeLayout.class);
    viewRlJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_note, btn_save_note and iv_close are bound for clicks only and have no field on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.btn_note, "method 'onViewClicked'");
    viewBtnNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_note, "method 'onViewClicked'");
    viewBtnSaveNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursePlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets it drop its view references once its view is gone;
    // reading them afterwards gives null.
    target.mRlFooter = null;
    target.mNoteSaveContainerLl = null;
    target.mNoteSaveContainerRl = null;
    target.mEtNote = null;
    target.mCbPrivate = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mTvLearnedNum = null;
    target.mTvCollection = null;
    target.mTvCache = null;
    target.mJoinRl = null;

    // Removing the listeners keeps the views from calling back into a fragment whose bindings are
    // gone.
    viewBtnNote.setOnClickListener(null);
    viewBtnNote = null;
    viewBtnSaveNote.setOnClickListener(null);
    viewBtnSaveNote = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvCollection.setOnClickListener(null);
    viewTvCollection = null;
    viewTvCache.setOnClickListener(null);
    viewTvCache = null;
    viewRlJoin.setOnClickListener(null);
    viewRlJoin = null;
  }
}
