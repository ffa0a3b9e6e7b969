/*
 * Butterknife binding for MyResourceActivity. The constructor finds each required view in the
 * source tree, casts it into the activity's field, and attaches debounced click listeners that
 * call onEditClick, onDeleteClick and onChoiceClick. The three clicked views are kept so that
 * unbind can detach their listeners; unbind then nulls the fields and calls the base unbind.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity_ViewBinding;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import com.alviren.srlibrary.slistview.SMListView;

public class MyResourceActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {
    private MyResourceActivity target;

    private View editView;
    private View deleteView;
    private View choiceView;

    @UiThread
    public MyResourceActivity_ViewBinding(MyResourceActivity target) {
        // Uses the window's decor view as the source, so lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyResourceActivity_ViewBinding(final MyResourceActivity target, View source) {
        // The base binding runs first, for the views declared by BaseMusicIconActivity.
        super(target, source);
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // One lookup serves both the field and the click handler; the description string goes into
        // the error raised if the id is absent.
        View view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mEditTv' and method 'onEditClick'");
        target.mEditTv = Utils.castView(view, R.id.tv_edit, "field 'mEditTv'", TextView.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEditClick();
            }
        });
        target.mSMListView = Utils.findRequiredViewAsType(source, R.id.lv_swipe_menu, "field 'mSMListView'", SMListView.class);
        target.mEditBarLl = Utils.findRequiredViewAsType(source, R.id.ll_edit_bar, "field 'mEditBarLl'", LinearLayout.class);
        target.mChoiceTv = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'mChoiceTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mDeleteTv' and method 'onDeleteClick'");
        target.mDeleteTv = Utils.castView(view, R.id.tv_delete, "field 'mDeleteTv'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDeleteClick();
            }
        });
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.cev_empty, "field 'mEmptyView'", CustomEmptyView.class);
        // rl_choice has no field in the activity, so only its click listener is attached.
        view = Utils.findRequiredView(source, R.id.rl_choice, "method 'onChoiceClick'");
        choiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChoiceClick();
            }
        });
    }

    @Override
    public void unbind() {
        MyResourceActivity target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mToolbar = null;
        target.mEditTv = null;
        target.mSMListView = null;
        target.mEditBarLl = null;
        target.mChoiceTv = null;
        target.mDeleteTv = null;
        target.mEmptyView = null;

        // Clearing the listeners stops these views from reaching the activity through them.
        editView.setOnClickListener(null);
        editView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        choiceView.setOnClickListener(null);
        choiceView = null;

        super.unbind();
    }
}
