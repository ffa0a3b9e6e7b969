/*
 * Connects the view fields and back-button handler of ModifyActivity to views found by id, layered
 * on the base activity's binding. The constructor calls super first, so base bindings exist before
 * this class looks up its own. Each lookup fails, naming the field, if the id is missing or of the
 * wrong type. unbind clears this class's fields and listener, then the base's; a second call
 * throws.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconPhotoActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class ModifyActivity_ViewBinding extends BaseMusicIconPhotoActivity_ViewBinding {
    /**
     * Set to null by unbind, which then serves as the already-cleared flag.
     */
    private ModifyActivity target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View ivBackView;

    @UiThread
    public ModifyActivity_ViewBinding(ModifyActivity target) {
        // Searches from the window's decor view, so any id inside the activity's content is found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyActivity_ViewBinding(ModifyActivity target, View source) {
        super( target, source );

        this.target = target;

        // The description string appears only in the error raised when the view is absent or of
        // another type.
        target.mTitleTv = Utils.findRequiredViewAsType( source, R.id.tv_title, "field 'mTitleTv'", TextView.class );
        target.mHeadRl = Utils.findRequiredViewAsType( source, R.id.rl_head, "field 'mHeadRl'", RelativeLayout.class );
        target.mUserNameTv = Utils.findRequiredViewAsType( source, R.id.tv_user_name, "field 'mUserNameTv'", TextView.class );
        target.mSexTv = Utils.findRequiredViewAsType( source, R.id.tv_sex, "field 'mSexTv'", TextView.class );
        target.mPositionalTv = Utils.findRequiredViewAsType( source, R.id.tv_positional, "field 'mPositionalTv'", TextView.class );
        target.mAddressTv = Utils.findRequiredViewAsType( source, R.id.tv_address, "field 'mAddressTv'", TextView.class );
        target.mSchoolTv = Utils.findRequiredViewAsType( source, R.id.tv_school, "field 'mSchoolTv'", TextView.class );
        target.mGradeTv = Utils.findRequiredViewAsType( source, R.id.tv_grade, "field 'mGradeTv'", TextView.class );
        target.mSubjectTv = Utils.findRequiredViewAsType( source, R.id.tv_subject, "field 'mSubjectTv'", TextView.class );
        target.mPhoneTv = Utils.findRequiredViewAsType( source, R.id.tv_phone, "field 'mPhoneTv'", TextView.class );
        target.mEmailTv = Utils.findRequiredViewAsType( source, R.id.tv_email, "field 'mEmailTv'", TextView.class );
        target.mHeadImageCiv = Utils.findRequiredViewAsType( source, R.id.civ_head_image, "field 'mHeadImageCiv'", CircleImageView.class );
        View view;
        view = Utils.findRequiredView( source, R.id.iv_back, "method 'onBackClick'" );
        ivBackView = view;
        // DebouncingOnClickListener swallows a tap that arrives before the previous one has been
        // handled, so a double tap calls onBackClick once.
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        } );
    }

    @Override
    public void unbind() {
        ModifyActivity target = this.target;
        if (target == null) throw new IllegalStateException( "Bindings already cleared." );
        this.target = null;

        target.mTitleTv = null;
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

        ivBackView.setOnClickListener( null );
        ivBackView = null;

        // Runs last, after this class has cleared its own fields and listener.
        super.unbind();
    }
}
