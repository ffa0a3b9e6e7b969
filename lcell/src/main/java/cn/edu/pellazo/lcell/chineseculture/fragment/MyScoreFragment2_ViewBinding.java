/*
 * Connects MyScoreFragment2's annotated view fields to the views in its inflated layout, and
 * clears them again. The constructor looks up each id in the given root view and casts the view to
 * the field's type; ButterKnife's findRequiredViewAsType throws if an id is missing or has the
 * wrong type. unbind nulls every field, and the fragment's network callbacks rely on those nulls
 * in their view checks.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class MyScoreFragment2_ViewBinding implements Unbinder {
  private MyScoreFragment2 target;

  @UiThread
  public MyScoreFragment2_ViewBinding(MyScoreFragment2 target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_my_score, "field 'mListView'", ListView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.tvLearned = Utils.findRequiredViewAsType(source, R.id.tv_learned, "field 'tvLearned'", TextView.class);
    target.svProgress = Utils.findRequiredViewAsType(source, R.id.sv_progress, "field 'svProgress'", ScrollView.class);
    target.ivCommitImg = Utils.findRequiredViewAsType(source, R.id.iv_commit_img, "field 'ivCommitImg'", ImageView.class);
    target.ivCommitImg2 = Utils.findRequiredViewAsType(source, R.id.iv_commit_img2, "field 'ivCommitImg2'", ImageView.class);
    target.tvIscommit = Utils.findRequiredViewAsType(source, R.id.tv_iscommit, "field 'tvIscommit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyScoreFragment2 target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.tvProgress = null;
    target.tvLearned = null;
    target.svProgress = null;
    target.ivCommitImg = null;
    target.ivCommitImg2 = null;
    target.tvIscommit = null;
  }
}
