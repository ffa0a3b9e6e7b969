/*
 * Connects a MainRecommendAdapter.ViewHolder to its row's views. The constructor finds the layout,
 * portrait, course-name, speaker and guide-speaker views by id in source and stores them in the
 * holder, and unbind sets those fields back to null. unbind may run only once; a second call
 * throws because target is already cleared.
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

public class MainRecommendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainRecommendAdapter.ViewHolder target;

  @UiThread
  public MainRecommendAdapter$ViewHolder_ViewBinding(MainRecommendAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing or wrongly typed view stops binding here with an error that names the holder
    // field.
    target.rlRecommend = Utils.findRequiredViewAsType(source, R.id.rl_recommend, "field 'rlRecommend'", RelativeLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tvCourseName'", TextView.class);
    target.tvSpeaker = Utils.findRequiredViewAsType(source, R.id.tv_speaker, "field 'tvSpeaker'", TextView.class);
    target.tvGuideSpeaker = Utils.findRequiredViewAsType(source, R.id.tv_guide_speaker, "field 'tvGuideSpeaker'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainRecommendAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRecommend = null;
    target.ivHead = null;
    target.tvCourseName = null;
    target.tvSpeaker = null;
    target.tvGuideSpeaker = null;
  }
}
