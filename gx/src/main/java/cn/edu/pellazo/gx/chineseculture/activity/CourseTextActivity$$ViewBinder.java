/*
 * Butter Knife view binder for CourseTextActivity. bind lets the BaseMusicIconActivity binder
 * attach its views first, then casts the required title_view and tv_gist views into the activity's
 * fields. The InnerUnbinder from createUnbinder nulls both fields after the parent unbinder has
 * run.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder;

public class CourseTextActivity$$ViewBinder<T extends CourseTextActivity> extends BaseMusicIconActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast relies on the parent's bind creating its unbinder through the createUnbinder
    // override below.
    InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.tv_gist, "field 'mGistTv'");
    target.mGistTv = finder.castView(view, R.id.tv_gist, "field 'mGistTv'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CourseTextActivity> extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Parent bindings are cleared first, then titleView and mGistTv.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      target.titleView = null;
      target.mGistTv = null;
    }
  }
}
