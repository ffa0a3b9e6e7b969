/*
 * Connects a MeFragment to its inflated layout: bind looks up four views by resource id, casts
 * each into the matching fragment field, and puts a debounced click listener on the header row
 * that calls onHeadClick. It returns an InnerUnbinder holding the fragment and the header row. Its
 * unbind later nulls those fields and removes the listener. It works once, and a second call
 * throws.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted string names the field or method that the lookup serves.
    view = finder.findRequiredView(source, R.id.iv_header, "field 'mHeadImageIv'");
    target.mHeadImageIv = finder.castView(view, R.id.iv_header, "field 'mHeadImageIv'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'mUserNameTv'");
    target.mUserNameTv = finder.castView(view, R.id.tv_user_name, "field 'mUserNameTv'");
    view = finder.findRequiredView(source, R.id.tv_learn_time, "field 'mLearnTimeTv'");
    target.mLearnTimeTv = finder.castView(view, R.id.tv_learn_time, "field 'mLearnTimeTv'");
    view = finder.findRequiredView(source, R.id.lv_person_item, "field 'mMeListView'");
    target.mMeListView = finder.castView(view, R.id.lv_person_item, "field 'mMeListView'");
    view = finder.findRequiredView(source, R.id.rl_head_view, "method 'onHeadClick'");
    // The header row is kept here so unbind can clear its click listener, because the fragment has
    // no field for it.
    unbinder.headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeadClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MeFragment> implements Unbinder {
    /**
     * Set to null after the first unbind, which is how a repeated call is detected.
     */
    private T target;

    View headView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mHeadImageIv = null;
      target.mUserNameTv = null;
      target.mLearnTimeTv = null;
      target.mMeListView = null;

      headView.setOnClickListener(null);
    }
  }
}
