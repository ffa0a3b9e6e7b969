/*
 * Looks up MainActivity2's home-screen views and wires four of them to the activity's click
 * handlers. These views are the banner, notice flipper, course and recommendation lists, refresh
 * layout, scroll view, and the empty and no-network panels. The superclass binding runs first with
 * the same target and root view. unbind clears this class's fields and listeners first and only
 * then calls super.unbind, reversing the construction order. A second unbind throws.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity_ViewBinding;

import com.youth.banner.Banner;

/**
 * Binds the home screen's views and its four click targets (avatar, guide video, notice bar and
 * the 经典天天见 tile); BaseMusicIconActivity binds through this class.
 */
public class MainActivity2_ViewBinding extends BaseMusicIconActivity_ViewBinding {
  /**
   * Non-null between construction and unbind; clearing it first is what makes a repeated unbind
   * throw.
   */
  private MainActivity2 target;

  /**
   * These four views are kept only so unbind can detach their listeners. That includes
   * rl_main_major6, which has no field on the activity.
   */
  private View viewNewerVideo;

  private View viewHeadImg;

  private View viewNotice;

  private View viewMainMajor6;

  @UiThread
  public MainActivity2_ViewBinding(MainActivity2 target) {
    // Uses the decor view as the lookup root, so it must run after the activity's layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity2_ViewBinding(final MainActivity2 target, View source) {
    // Java requires the superclass binding to run first; it receives the same target and root
    // view.
    super(target, source);

    this.target = target;

    View view;
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mNoticeVf = Utils.findRequiredViewAsType(source, R.id.vf_notice, "field 'mNoticeVf'", ViewFlipper.class);
    target.rvMajor = Utils.findRequiredViewAsType(source, R.id.rv_major_course, "field 'rvMajor'", RecyclerView.class);
    target.mLunarIv = Utils.findRequiredViewAsType(source, R.id.iv_welcome, "field 'mLunarIv'", ImageView.class);
    target.mMainIv = Utils.findRequiredViewAsType(source, R.id.iv_main, "field 'mMainIv'", ImageView.class);
    // A view that is both a field and a click target is found once, cast to the field's type, and
    // reused for the listener. castView throws if the layout holds a different view class.
    view = Utils.findRequiredView(source, R.id.iv_newer_video, "field 'mIvNewerVideo' and method 'onNewerVideoClick'");
    target.mIvNewerVideo = Utils.castView(view, R.id.iv_newer_video, "field 'mIvNewerVideo'", ImageView.class);
    viewNewerVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewerVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head_img, "field 'mIvHead' and method 'onPersonalClick'");
    target.mIvHead = Utils.castView(view, R.id.iv_head_img, "field 'mIvHead'", ImageView.class);
    viewHeadImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonalClick();
      }
    });
    target.rvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'rvRecommend'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mNoticeTv'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_scroll, "field 'mScrollView'", NestedScrollView.class);
    target.mEmptyRl = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'mEmptyRl'", RelativeLayout.class);
    target.mNoNetworkRl = Utils.findRequiredViewAsType(source, R.id.rl_no_network, "field 'mNoNetworkRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_notice, "field 'mNoticeLl' and method 'onNoticeClick'");
    target.mNoticeLl = Utils.castView(view, R.id.ll_notice, "field 'mNoticeLl'", LinearLayout.class);
    viewNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoticeClick();
      }
    });
    // This tile is bound only for its click; nothing on the activity refers to it, so
    // viewMainMajor6 is its sole reference.
    view = Utils.findRequiredView(source, R.id.rl_main_major6, "method 'onClassicClcik'");
    viewMainMajor6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClassicClcik();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity2 target = this.target;
    // Throws on a second call, so callers must unbind each binding exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mNoticeVf = null;
    target.rvMajor = null;
    target.mLunarIv = null;
    target.mMainIv = null;
    target.mIvNewerVideo = null;
    target.mIvHead = null;
    target.rvRecommend = null;
    target.mRefreshLayout = null;
    target.mNoticeTv = null;
    target.mScrollView = null;
    target.mEmptyRl = null;
    target.mNoNetworkRl = null;
    target.mNoticeLl = null;

    // Clearing each listener releases the anonymous class that captured the activity.
    viewNewerVideo.setOnClickListener(null);
    viewNewerVideo = null;
    viewHeadImg.setOnClickListener(null);
    viewHeadImg = null;
    viewNotice.setOnClickListener(null);
    viewNotice = null;
    viewMainMajor6.setOnClickListener(null);
    viewMainMajor6 = null;

    // The superclass unbinds last, after this class's own fields and listeners.
    super.unbind();
  }
}
