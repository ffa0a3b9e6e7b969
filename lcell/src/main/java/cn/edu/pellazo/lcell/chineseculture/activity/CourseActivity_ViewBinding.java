/*
 * Binds CourseActivity's six views after the parent binding has bound its own, and releases them
 * in reverse: this class's fields first and the parent's last. No click handlers are wired here,
 * because the activity sets its refresh and item listeners in code.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity_ViewBinding;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

public class CourseActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {
  private CourseActivity target;

  @UiThread
  public CourseActivity_ViewBinding(CourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseActivity_ViewBinding(CourseActivity target, View source) {
    // Java requires the super call first, so the parent's views are bound before these. target is
    // also kept in this class's own field so unbind can clear the CourseActivity fields.
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mCountTv = Utils.findRequiredViewAsType(source, R.id.tv_course_count, "field 'mCountTv'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", CustomEmptyView.class);
  }

  @Override
  public void unbind() {
    CourseActivity target = this.target;
    // A second unbind throws because target is already null, so the parent unbind runs only on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mCountTv = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;

    super.unbind();
  }
}
