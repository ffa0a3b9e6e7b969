/*
 * Binds the title text, the completion image and the surrounding layout of a MyScoreCourseAdapter2
 * row holder, and clears them again. bind finds tv_commit_name, iv_commit_img and rl_myscore in
 * source and casts each to the field's type. A missing id or a view of another type fails with the
 * quoted field description. The returned InnerUnbinder keeps the holder until unbind.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class MyScoreCourseAdapter2$ViewHolder$$ViewBinder<T extends MyScoreCourseAdapter2.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_commit_name, "field 'tvCommitName'");
    target.tvCommitName = finder.castView(view, R.id.tv_commit_name, "field 'tvCommitName'");
    view = finder.findRequiredView(source, R.id.iv_commit_img, "field 'ivCommitImg'");
    target.ivCommitImg = finder.castView(view, R.id.iv_commit_img, "field 'ivCommitImg'");
    view = finder.findRequiredView(source, R.id.rl_myscore, "field 'rlMyscore'");
    target.rlMyscore = finder.castView(view, R.id.rl_myscore, "field 'rlMyscore'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return an InnerUnbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyScoreCourseAdapter2.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws, because target is nulled after the three fields are cleared.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvCommitName = null;
      target.ivCommitImg = null;
      target.rlMyscore = null;
    }
  }
}
