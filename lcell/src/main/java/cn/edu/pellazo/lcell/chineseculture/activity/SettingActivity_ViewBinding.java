/*
 * Binds SettingActivity's toolbar, title, two switches, three tick icons and logout text. Taps on
 * the logout text, the three definition rows and the exit text go to the activity's handlers. The
 * switches get no listeners here; the activity attaches those itself. The three rows share
 * onDefinitionClick and pass the tapped view through, which is how that method tells them apart.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity_ViewBinding;

/**
 * Binds the settings rows: the two mobile-network switches, the three definition rows, log out
 * and exit.
 */
public class SettingActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {
  /**
   * Non-null until unbind; its null check makes a repeated unbind throw.
   */
  private SettingActivity target;

  /**
   * The definition rows and the exit text have no activity fields, so these references exist only
   * so unbind can detach their listeners.
   */
  private View viewHigh;

  private View viewStandard;

  private View viewFluency;

  private View viewLogout;

  private View viewExit;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    // The superclass binds first, with the same target and root view.
    super(target, source);

    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mNetworkPlaySw = Utils.findRequiredViewAsType(source, R.id.sw_network_play, "field 'mNetworkPlaySw'", SwitchCompat.class);
    target.mNetworkDownloadSw = Utils.findRequiredViewAsType(source, R.id.sw_network_download, "field 'mNetworkDownloadSw'", SwitchCompat.class);
    target.mHighIv = Utils.findRequiredViewAsType(source, R.id.iv_high, "field 'mHighIv'", ImageView.class);
    target.mStandardIv = Utils.findRequiredViewAsType(source, R.id.iv_standard, "field 'mStandardIv'", ImageView.class);
    target.mFluencyIv = Utils.findRequiredViewAsType(source, R.id.iv_fluency, "field 'mFluencyIv'", ImageView.class);
    // tv_logout is both a field and a click target, so the view found once serves both.
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'mLogoutTv' and method 'onLogoutClick'");
    target.mLogoutTv = Utils.castView(view, R.id.tv_logout, "field 'mLogoutTv'", TextView.class);
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_high, "method 'onDefinitionClick'");
    viewHigh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped row. onDefinitionClick reads its id to choose 0, 1 or 2, so this row
        // must keep the id rl_high.
        target.onDefinitionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_standard, "method 'onDefinitionClick'");
    viewStandard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes rl_standard, which onDefinitionClick maps to 1.
        target.onDefinitionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_fluency, "method 'onDefinitionClick'");
    viewFluency = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes rl_fluency, which falls to the default branch and maps to 2.
        target.onDefinitionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onExitClick'");
    viewExit = view;
    // Repeat taps in quick succession are dropped, so one tap sends a single exit broadcast.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mNetworkPlaySw = null;
    target.mNetworkDownloadSw = null;
    target.mHighIv = null;
    target.mStandardIv = null;
    target.mFluencyIv = null;
    target.mLogoutTv = null;

    // All five listeners are removed, so no view keeps the activity reachable through its click
    // handler.
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewHigh.setOnClickListener(null);
    viewHigh = null;
    viewStandard.setOnClickListener(null);
    viewStandard = null;
    viewFluency.setOnClickListener(null);
    viewFluency = null;
    viewExit.setOnClickListener(null);
    viewExit = null;

    // The superclass unbinds last, the reverse of the construction order.
    super.unbind();
  }
}
