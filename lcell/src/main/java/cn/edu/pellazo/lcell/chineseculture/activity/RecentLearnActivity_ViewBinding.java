/*
 * Connects RecentLearnActivity's view fields to layout views by id and routes clicks on the edit,
 * delete and select-all views to onEditClick, onDeleteClick and onChoiceClick. The one-argument
 * constructor uses the window's decor view as the lookup root. The superclass binds first and is
 * unbound last. unbind clears every field and listener and works once only; a second call throws
 * IllegalStateException.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity_ViewBinding;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import com.alviren.srlibrary.slistview.SMListView;

public class RecentLearnActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {
  private RecentLearnActivity target;

  /**
   * Kept so unbind can detach the click listeners it set.
   */
  private View mEditView;
  private View mDeleteView;
  private View mChoiceView;

  @UiThread
  public RecentLearnActivity_ViewBinding(RecentLearnActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecentLearnActivity_ViewBinding(final RecentLearnActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);

    // One lookup serves both the field and the click handler; a missing id fails with this
    // description.
    View view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mEditTv' and method 'onEditClick'");
    target.mEditTv = Utils.castView(view, R.id.tv_edit, "field 'mEditTv'", TextView.class);
    mEditView = view;
    // Listener subclass from ButterKnife that ignores a second click posted before the first one
    // is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onEditClick();
      }
    });

    target.mSMListView = Utils.findRequiredViewAsType(source, R.id.lv_swipe_menu, "field 'mSMListView'", SMListView.class);
    target.mEditBarLl = Utils.findRequiredViewAsType(source, R.id.ll_edit_bar, "field 'mEditBarLl'", LinearLayout.class);

    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mDeleteTv' and method 'onDeleteClick'");
    target.mDeleteTv = Utils.castView(view, R.id.tv_delete, "field 'mDeleteTv'", TextView.class);
    mDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onDeleteClick();
      }
    });

    target.mEmptyIv = Utils.findRequiredViewAsType(source, R.id.cev_empty, "field 'mEmptyIv'", CustomEmptyView.class);
    target.mChoiceTv = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'mChoiceTv'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mCourseHintTv = Utils.findRequiredViewAsType(source, R.id.tv_course_hint, "field 'mCourseHintTv'", TextView.class);

    // This view has only a click handler and no field on the activity.
    view = Utils.findRequiredView(source, R.id.rl_choice, "method 'onChoiceClick'");
    mChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onChoiceClick();
      }
    });
  }

  @Override
  public void unbind() {
    RecentLearnActivity target = this.target;
    // A null target means unbind already ran, so repeated calls fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mToolbar = null;
    target.mEditTv = null;
    target.mSMListView = null;
    target.mEditBarLl = null;
    target.mDeleteTv = null;
    target.mEmptyIv = null;
    target.mChoiceTv = null;
    target.mTabLayout = null;
    target.mCourseHintTv = null;

    mEditView.setOnClickListener(null);
    mEditView = null;
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
    mChoiceView.setOnClickListener(null);
    mChoiceView = null;

    super.unbind();
  }
}
