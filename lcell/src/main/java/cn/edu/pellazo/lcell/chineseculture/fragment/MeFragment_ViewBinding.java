/*
 * Wires a MeFragment to its inflated layout: the constructor finds the avatar, name, learn-time
 * and list views by id, stores them in the fragment's fields and routes clicks on rl_head_view to
 * onHeadClick. unbind nulls those fields and detaches the click listener, and a second call throws
 * because the target is already cleared.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View rlHeadView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    target.mHeadImageIv = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'mHeadImageIv'", CircleImageView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserNameTv'", TextView.class);
    target.mLearnTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_learn_time, "field 'mLearnTimeTv'", TextView.class);
    target.mMeListView = Utils.findRequiredViewAsType(source, R.id.lv_person_item, "field 'mMeListView'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_head_view, "method 'onHeadClick'");
    rlHeadView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the next
    // main-thread message, so a burst of taps calls onHeadClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeadClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadImageIv = null;
    target.mUserNameTv = null;
    target.mLearnTimeTv = null;
    target.mMeListView = null;

    // Removing the listener stops the view from keeping the fragment reachable through the
    // anonymous listener.
    rlHeadView.setOnClickListener(null);
    rlHeadView = null;
  }
}
