/*
 * Looks up the chooser's views in the window and assigns them to the activity's fields. The finish
 * button is both a field and a click source, while the cancel text is only a click source. The
 * click views are kept so unbind can detach their listeners and release the activity.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

/**
 * Binds the album grid, the cancel text and the finish button.
 */
public class ImageBucketChooseActivity_ViewBinding implements Unbinder {
  private ImageBucketChooseActivity target;

  private View viewCancel;

  private View viewFinish;

  @UiThread
  public ImageBucketChooseActivity_ViewBinding(ImageBucketChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageBucketChooseActivity_ViewBinding(final ImageBucketChooseActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mAlbumGv = Utils.findRequiredViewAsType(source, R.id.gv_album, "field 'mAlbumGv'", GridView.class);
    // Found untyped first so the same view can serve as the click source, then cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'mFinishBtn' and method 'onFinishClick'");
    target.mFinishBtn = Utils.castView(view, R.id.btn_finish, "field 'mFinishBtn'", Button.class);
    viewFinish = view;
    // Rapid repeat taps are dropped before they reach onFinishClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishClick();
      }
    });
    // The cancel text has no field; only its listener is kept.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageBucketChooseActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mAlbumGv = null;
    target.mFinishBtn = null;

    // Removing the listeners after the fields are cleared drops their hold on the activity.
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
