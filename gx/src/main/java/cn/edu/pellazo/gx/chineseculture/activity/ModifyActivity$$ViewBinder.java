/*
 * Binds the views of the profile-editing screen onto the activity's fields and wires its back
 * button, building on the binder of its base photo activity. bind first lets the base binder
 * attach its own views and create the unbinder, then looks up each required view by id and casts
 * it into the matching field. unbind later runs the base step, then clears these fields and the
 * back button's listener. Because createUnbinder is overridden, the unbinder the base creates is
 * this class's own InnerUnbinder.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconPhotoActivity$$ViewBinder;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ModifyActivity$$ViewBinder<T extends ModifyActivity> extends BaseMusicIconPhotoActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // super.bind gets its unbinder through the overridden createUnbinder, which is why the cast to
    // this class's InnerUnbinder holds. The base views are bound before any of the views below.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an error naming the quoted field when the layout has no view
    // with this id, so every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.<BaseTitleView>castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.rl_head, "field 'mHeadRl'");
    target.mHeadRl = finder.<RelativeLayout>castView(view, R.id.rl_head, "field 'mHeadRl'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'mUserNameTv'");
    target.mUserNameTv = finder.<TextView>castView(view, R.id.tv_user_name, "field 'mUserNameTv'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'mSexTv'");
    target.mSexTv = finder.<TextView>castView(view, R.id.tv_sex, "field 'mSexTv'");
    view = finder.findRequiredView(source, R.id.tv_positional, "field 'mPositionalTv'");
    target.mPositionalTv = finder.<TextView>castView(view, R.id.tv_positional, "field 'mPositionalTv'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'mAddressTv'");
    target.mAddressTv = finder.<TextView>castView(view, R.id.tv_address, "field 'mAddressTv'");
    view = finder.findRequiredView(source, R.id.tv_school, "field 'mSchoolTv'");
    target.mSchoolTv = finder.<TextView>castView(view, R.id.tv_school, "field 'mSchoolTv'");
    view = finder.findRequiredView(source, R.id.tv_grade, "field 'mGradeTv'");
    target.mGradeTv = finder.<TextView>castView(view, R.id.tv_grade, "field 'mGradeTv'");
    view = finder.findRequiredView(source, R.id.tv_subject, "field 'mSubjectTv'");
    target.mSubjectTv = finder.<TextView>castView(view, R.id.tv_subject, "field 'mSubjectTv'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mPhoneTv'");
    target.mPhoneTv = finder.<TextView>castView(view, R.id.tv_phone, "field 'mPhoneTv'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'mEmailTv'");
    target.mEmailTv = finder.<TextView>castView(view, R.id.tv_email, "field 'mEmailTv'");
    view = finder.findRequiredView(source, R.id.civ_head_image, "field 'mHeadImageCiv'");
    target.mHeadImageCiv = finder.<CircleImageView>castView(view, R.id.civ_head_image, "field 'mHeadImageCiv'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    // The back button has no field on the activity, so its view is kept on the unbinder for unbind
    // to reach.
    unbinder.ivBackView = view;
    // The debouncing listener drops rapid repeat clicks, so onBackClick is not triggered twice by
    // one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ModifyActivity> extends BaseMusicIconPhotoActivity$$ViewBinder.InnerUnbinder<T> {
    View ivBackView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      // The base bindings are released first, then this screen's fields are nulled so the activity
      // no longer refers to the views.
      super.unbind(target);

      target.titleView = null;
      target.mHeadRl = null;
      target.mUserNameTv = null;
      target.mSexTv = null;
      target.mPositionalTv = null;
      target.mAddressTv = null;
      target.mSchoolTv = null;
      target.mGradeTv = null;
      target.mSubjectTv = null;
      target.mPhoneTv = null;
      target.mEmailTv = null;
      target.mHeadImageCiv = null;

      // Removing the listener drops the anonymous listener's reference to the activity.
      ivBackView.setOnClickListener(null);
    }
  }
}
