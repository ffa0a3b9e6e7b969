/*
 * Uses ButterKnife to fill the six view fields of HomeGvAdapter.ViewHolder by looking up their ids
 * in a row view, and clears them again on unbind. The constructor does all of the binding, and
 * unbind undoes it once.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class HomeGvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeGvAdapter.ViewHolder target;

  @UiThread
  public HomeGvAdapter$ViewHolder_ViewBinding(HomeGvAdapter.ViewHolder target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing or the view has another type, and its error names
    // the field given in the string.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", NumberProgressBar.class);
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'tvContentTitle'", TextView.class);
    target.tvLecturer = Utils.findRequiredViewAsType(source, R.id.tv_lecturer, "field 'tvLecturer'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeGvAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so that a repeated call is caught by the check above.
    this.target = null;

    target.ivImage = null;
    target.tvTitle = null;
    target.progress = null;
    target.tvContentTitle = null;
    target.tvLecturer = null;
    target.tvScore = null;
  }
}
