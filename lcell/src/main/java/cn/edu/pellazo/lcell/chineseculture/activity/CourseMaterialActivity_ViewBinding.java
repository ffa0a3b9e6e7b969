/*
 * Binds CourseMaterialActivity's toolbar, title, recommendation text, material list and empty view
 * after the parent binding's own views, and on unbind clears them before calling the parent. Every
 * view is looked up by id in the given source tree; the one-argument form uses the activity's
 * decor view.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity_ViewBinding;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

public class CourseMaterialActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {
  private CourseMaterialActivity target;

  @UiThread
  public CourseMaterialActivity_ViewBinding(CourseMaterialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseMaterialActivity_ViewBinding(CourseMaterialActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mRecommendTv = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'mRecommendTv'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_material, "field 'mListView'", ListView.class);
    // The empty id must exist in the layout even though the activity attaches this view to the
    // list only later; if it is missing, the lookup throws here.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", CustomEmptyView.class);
  }

  @Override
  public void unbind() {
    CourseMaterialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mRecommendTv = null;
    target.mListView = null;
    target.mEmptyView = null;

    // This runs after this class's fields are nulled, so the parent clears its own bindings last.
    super.unbind();
  }
}
