/*
 * Connects MyHomeworkActivity's annotated fields and click handlers to views in its window. Each
 * field is looked up by id in source, failing if the view is missing. The three clickable views
 * get debouncing listeners that call onEditClick, onDeleteClick and onChoiceClick. Those views are
 * kept in fields so unbind can detach their listeners. unbind clears every reference and may run
 * only once.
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

public class MyHomeworkActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {
    private MyHomeworkActivity target;

    private View view2131296855;
    private View view2131296849;
    private View view2131296661;

    @UiThread
    public MyHomeworkActivity_ViewBinding(MyHomeworkActivity target) {
        // Uses the window's decor view as the root, so the activity's content must be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyHomeworkActivity_ViewBinding(final MyHomeworkActivity target, View source) {
        // The base binding handles the views declared by BaseMusicIconActivity.
        super(target, source);

        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mEditTv' and method 'onEditClick'");
        target.mEditTv = Utils.castView(view, R.id.tv_edit, "field 'mEditTv'", TextView.class);
        view2131296855 = view;
        // DebouncingOnClickListener ignores a second click that arrives right after the first, so
        // a double tap does not toggle edit mode twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEditClick();
            }
        });
        target.mSMListView = Utils.findRequiredViewAsType(source, R.id.lv_swipe_menu, "field 'mSMListView'", SMListView.class);
        target.mEditBarLl = Utils.findRequiredViewAsType(source, R.id.ll_edit_bar, "field 'mEditBarLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mDeleteTv' and method 'onDeleteClick'");
        target.mDeleteTv = Utils.castView(view, R.id.tv_delete, "field 'mDeleteTv'", TextView.class);
        view2131296849 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDeleteClick();
            }
        });
        target.mEmptyIv = Utils.findRequiredViewAsType(source, R.id.cev_empty, "field 'mEmptyIv'", CustomEmptyView.class);
        target.mChoiceTv = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'mChoiceTv'", TextView.class);
        // rl_choice has no field in the activity; the view is kept here only so unbind can remove
        // its listener.
        view = Utils.findRequiredView(source, R.id.rl_choice, "method 'onChoiceClick'");
        view2131296661 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onChoiceClick();
            }
        });
    }

    @Override
    public void unbind() {
        MyHomeworkActivity target = this.target;
        // A second unbind is an error, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mToolbar = null;
        target.mEditTv = null;
        target.mSMListView = null;
        target.mEditBarLl = null;
        target.mDeleteTv = null;
        target.mEmptyIv = null;
        target.mChoiceTv = null;

        // Removing the listeners drops their references to the activity.
        view2131296855.setOnClickListener(null);
        view2131296855 = null;
        view2131296849.setOnClickListener(null);
        view2131296849 = null;
        view2131296661.setOnClickListener(null);
        view2131296661 = null;

        super.unbind();
    }
}
