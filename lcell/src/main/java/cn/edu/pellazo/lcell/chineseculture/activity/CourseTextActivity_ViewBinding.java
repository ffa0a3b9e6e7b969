/*
 * Binds the text screen's toolbar, title and content views into the activity's fields on top of
 * the base class's bindings, and clears them again on unbind.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity_ViewBinding;

/**
 * Also binds CoursePointsActivity, which adds no views of its own.
 */
public class CourseTextActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {
  private CourseTextActivity target;

  @UiThread
  public CourseTextActivity_ViewBinding(CourseTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseTextActivity_ViewBinding(CourseTextActivity target, View source) {
    // The base bindings are made first, so the base views exist before these three.
    super(target, source);

    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view has another
    // type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseTextActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mContentTv = null;

    // The activity's own fields are cleared before handing over to the base unbind.
    super.unbind();
  }
}
