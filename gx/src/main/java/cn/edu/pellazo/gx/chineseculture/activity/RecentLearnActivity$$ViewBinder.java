/*
 * Binds the views of the recent-learning screen to the activity's fields and wires three click
 * handlers, on top of what the base binder attaches. bind first lets the base class bind and
 * return the unbinder. It then looks up each required view by id and casts it into its target
 * field. For the three clickable views it keeps the view in the unbinder and installs a debounced
 * listener that calls the activity. Unbinding reverses this: the base class goes first, then the
 * fields are nulled and those three listeners are removed.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import com.alviren.srlibrary.slistview.SMListView;

public class RecentLearnActivity$$ViewBinder<T extends RecentLearnActivity>
        extends BaseMusicIconActivity$$ViewBinder<T> {

    /**
     * Relies on super.bind returning the unbinder built by createUnbinder below, since the cast to
     * InnerUnbinder depends on it.
     */
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder =
                (InnerUnbinder<T>) super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the quoted description when the id is absent from source, so
        // every id bound here must exist in the layout.
        view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
        target.titleView = (BaseTitleView) finder.castView(view, R.id.title_view, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.lv_swipe_menu, "field 'mSMListView'");
        target.mSMListView = (SMListView) finder.castView(view, R.id.lv_swipe_menu, "field 'mSMListView'");
        view = finder.findRequiredView(source, R.id.ll_edit_bar, "field 'mEditBarLl'");
        target.mEditBarLl = (LinearLayout) finder.castView(view, R.id.ll_edit_bar, "field 'mEditBarLl'");
        view = finder.findRequiredView(source, R.id.tv_delete,
                "field 'mDeleteTv' and method 'onDeleteClick'");
        target.mDeleteTv = (TextView) finder.castView(view, R.id.tv_delete, "field 'mDeleteTv'");
        // Kept in the unbinder because only the unbinder later removes this listener.
        unbinder.deleteView = view;
        // The debounced listener ignores repeat clicks that arrive before the previous debounced
        // click has been released.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick();
            }
        });
        view = finder.findRequiredView(source, R.id.cev_empty, "field 'mEmptyIv'");
        target.mEmptyIv = (CustomEmptyView) finder.castView(view, R.id.cev_empty, "field 'mEmptyIv'");
        view = finder.findRequiredView(source, R.id.tv_choice, "field 'mChoiceTv'");
        target.mChoiceTv = (TextView) finder.castView(view, R.id.tv_choice, "field 'mChoiceTv'");
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
        target.mTabLayout = (TabLayout) finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
        view = finder.findRequiredView(source, R.id.tv_course_hint, "field 'mCourseHintTv'");
        target.mCourseHintTv = (TextView) finder.castView(view, R.id.tv_course_hint,
                "field 'mCourseHintTv'");
        // This view gets no field in the activity, only the click listener.
        view = finder.findRequiredView(source, R.id.tv_base_operation,
                "method 'onEditClick'");
        unbinder.editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onEditClick();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_choice,
                "method 'onChoiceClick'");
        unbinder.choiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onChoiceClick();
            }
        });
        return unbinder;
    }

    /**
     * Supplies the subclass unbinder so that it can also hold the three clickable views.
     */
    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends RecentLearnActivity>
            extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
        View deleteView;
        View editView;
        View choiceView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        /**
         * Base fields are cleared first, then this class's fields are nulled and the three
         * listeners removed, which also drops each listener's captured reference to target.
         */
        @Override
        protected void unbind(T target) {
            super.unbind(target);

            target.titleView = null;
            target.mSMListView = null;
            target.mEditBarLl = null;
            // deleteView is the same view object that was cast into mDeleteTv.
            deleteView.setOnClickListener(null);
            target.mDeleteTv = null;
            target.mEmptyIv = null;
            target.mChoiceTv = null;
            target.mTabLayout = null;
            target.mCourseHintTv = null;
            editView.setOnClickListener(null);
            choiceView.setOnClickListener(null);
        }
    }
}
