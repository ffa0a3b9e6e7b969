/*
 * Fills a MyScoreCourseAdapter2.ViewHolder from a row: the tv_commit_name text, the iv_commit_img
 * image and the rl_myscore container. Each view is checked for presence and type when the binding
 * is made. unbind clears all three fields and first its own target, so it can run only once; a
 * second call throws IllegalStateException.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

/**
 * Binds the assignment title, completion icon and row of an activity.
 */
public class MyScoreCourseAdapter2$ViewHolder_ViewBinding implements Unbinder {
  private MyScoreCourseAdapter2.ViewHolder target;

  @UiThread
  public MyScoreCourseAdapter2$ViewHolder_ViewBinding(MyScoreCourseAdapter2.ViewHolder target, View source) {
    this.target = target;

    target.tvCommitName = Utils.findRequiredViewAsType(source, R.id.tv_commit_name, "field 'tvCommitName'", TextView.class);
    target.ivCommitImg = Utils.findRequiredViewAsType(source, R.id.iv_commit_img, "field 'ivCommitImg'", ImageView.class);
    // The container is bound as a RelativeLayout, so the layout's rl_myscore view must be one for
    // the cast to succeed.
    target.rlMyscore = Utils.findRequiredViewAsType(source, R.id.rl_myscore, "field 'rlMyscore'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyScoreCourseAdapter2.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommitName = null;
    target.ivCommitImg = null;
    target.rlMyscore = null;
  }
}
