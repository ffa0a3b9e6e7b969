/*
 * Connects MainActivity2's fields and click handlers to its layout and later disconnects them.
 * bind first lets the parent binder handle its own views and return the unbinder. It then finds
 * each required view by id and casts it into the matching activity field. For the head image, the
 * main image and the newer-video image, it also installs a debounced listener that calls the
 * activity's handler. Those three views are kept on the unbinder so unbind can remove their
 * listeners. unbind then nulls every field that bind set.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder;
import cn.edu.pellazo.gx.chineseculture.view.AutoVerticalScrollTextView;

import com.youth.banner.Banner;

public class MainActivity2$$ViewBinder<T extends MainActivity2> extends BaseMusicIconActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds because createUnbinder below is overridden to return this class's
    // InnerUnbinder, which the parent's bind hands back.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView fails at once if the layout has no such id, and it uses the quoted
    // description in the error. A missing view therefore surfaces here, not later as a null field.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_head_img, "field 'mIvHead' and method 'onPersonalClick'");
    target.mIvHead = finder.castView(view, R.id.iv_head_img, "field 'mIvHead'");
    // The view is stored on the unbinder so unbind can detach its listener even after the activity
    // field has been cleared.
    unbinder.headImgView = view;
    // The debouncing listener drops clicks that arrive before the previous click has been
    // released. Rapid taps therefore cannot start the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPersonalClick();
      }
    });
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = finder.castView(view, R.id.banner, "field 'mBanner'");
    view = finder.findRequiredView(source, R.id.rv_major_course, "field 'rvMajor'");
    target.rvMajor = finder.castView(view, R.id.rv_major_course, "field 'rvMajor'");
    view = finder.findRequiredView(source, R.id.ll_notice, "field 'mNoticeLl'");
    target.mNoticeLl = finder.castView(view, R.id.ll_notice, "field 'mNoticeLl'");
    view = finder.findRequiredView(source, R.id.vf_notice, "field 'mNoticeVf'");
    target.mNoticeVf = finder.castView(view, R.id.vf_notice, "field 'mNoticeVf'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'mEmptyRl'");
    target.mEmptyRl = finder.castView(view, R.id.rl_empty, "field 'mEmptyRl'");
    view = finder.findRequiredView(source, R.id.sv_scroll, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.sv_scroll, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.iv_welcome, "field 'mLunarIv'");
    target.mLunarIv = finder.castView(view, R.id.iv_welcome, "field 'mLunarIv'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'mNoticeTv'");
    target.mNoticeTv = finder.castView(view, R.id.tv_notice, "field 'mNoticeTv'");
    view = finder.findRequiredView(source, R.id.rl_no_network, "field 'mNoNetworkRl'");
    target.mNoNetworkRl = finder.castView(view, R.id.rl_no_network, "field 'mNoNetworkRl'");
    view = finder.findRequiredView(source, R.id.iv_main, "field 'mMainIv' and method 'onClassicClick'");
    target.mMainIv = finder.castView(view, R.id.iv_main, "field 'mMainIv'");
    unbinder.mainImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClassicClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_newer_video, "field 'mIvNewerVideo' and method 'onNewerVideoClick'");
    target.mIvNewerVideo = finder.castView(view, R.id.iv_newer_video, "field 'mIvNewerVideo'");
    unbinder.newerVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNewerVideoClick();
      }
    });
    // ivTeacherVoice and ivEducationalImage get no listener here; the activity attaches a shared
    // one in onCreate.
    view = finder.findRequiredView(source, R.id.iv_teacher_voice, "field 'ivTeacherVoice'");
    target.ivTeacherVoice = finder.castView(view, R.id.iv_teacher_voice, "field 'ivTeacherVoice'");
    view = finder.findRequiredView(source, R.id.iv_educational_image, "field 'ivEducationalImage'");
    target.ivEducationalImage = finder.castView(view, R.id.iv_educational_image, "field 'ivEducationalImage'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the three clickable views that bind registered, so their listeners can be removed.
   */
  protected static class InnerUnbinder<T extends MainActivity2> extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
    View headImgView;

    View mainImgView;

    View newerVideoView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      // The parent unbinder clears the base class's bindings first; this subclass then clears only
      // what its own bind set.
      super.unbind(target);

      target.mTvTitle = null;
      // The listener is detached before the field is nulled, so the view no longer refers back to
      // the activity.
      headImgView.setOnClickListener(null);
      target.mIvHead = null;
      target.mBanner = null;
      target.rvMajor = null;
      target.mNoticeLl = null;
      target.mNoticeVf = null;
      target.mEmptyRl = null;
      target.mScrollView = null;
      target.mRefreshLayout = null;
      target.mLunarIv = null;
      target.mNoticeTv = null;
      target.mNoNetworkRl = null;
      mainImgView.setOnClickListener(null);
      target.mMainIv = null;
      newerVideoView.setOnClickListener(null);
      target.mIvNewerVideo = null;
      target.ivTeacherVoice = null;
      target.ivEducationalImage = null;
    }
  }
}
