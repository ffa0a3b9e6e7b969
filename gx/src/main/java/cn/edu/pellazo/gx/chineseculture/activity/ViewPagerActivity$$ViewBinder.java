/*
 * Binds ViewPagerActivity's image pager and index label with no parent binder, so this class
 * handles the whole unbinder lifecycle itself. The unbinder clears the two fields once and then
 * forgets the target.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class ViewPagerActivity$$ViewBinder<T extends ViewPagerActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.vp_images, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_images, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_img_index, "field 'mIndexTv'");
    target.mIndexTv = finder.castView(view, R.id.tv_img_index, "field 'mIndexTv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ViewPagerActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first call, so a second unbind throws instead of clearing
      // the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This is the overridable step: the public unbind checks and drops the target, while this
     * method only clears the fields.
     */
    protected void unbind(T target) {
      target.mViewPager = null;
      target.mIndexTv = null;
    }
  }
}
