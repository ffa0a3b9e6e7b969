/*
 * Wires the four view fields and the clear-button handler of MsgNotifyActivity to views found by
 * id under the activity's decor view. tv_clear is both a field and a click target, so it is looked
 * up once, cast for the field and given the listener. unbind nulls the fields and detaches that
 * listener. It throws if called again.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.alviren.srlibrary.slistview.SMListView;

public class MsgNotifyActivity_ViewBinding implements Unbinder {
    private MsgNotifyActivity target;

    /**
     * Held so unbind can remove the click listener.
     */
    private View clearView;

    @UiThread
    public MsgNotifyActivity_ViewBinding(MsgNotifyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MsgNotifyActivity_ViewBinding(MsgNotifyActivity target, View source) {
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType( source, R.id.tv_title, "field 'mTitleTv'", TextView.class );
        target.mToolbar = Utils.findRequiredViewAsType( source, R.id.toolbar, "field 'mToolbar'", Toolbar.class );
        View view;
        view = Utils.findRequiredView( source, R.id.tv_clear, "field 'mClearTv' and method 'onClearClick'" );
        // Fails with the named field if the view is not a TextView.
        target.mClearTv = Utils.castView( view, R.id.tv_clear, "field 'mClearTv'", TextView.class );
        clearView = view;
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClearClick();
            }
        } );
        target.mSwipeMenuLv = Utils.findRequiredViewAsType( source, R.id.lv_swipe_menu, "field 'mSwipeMenuLv'", SMListView.class );
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgNotifyActivity target = this.target;
        if (target == null) throw new IllegalStateException( "Bindings already cleared." );
        this.target = null;

        target.mTitleTv = null;
        target.mToolbar = null;
        target.mClearTv = null;
        target.mSwipeMenuLv = null;

        clearView.setOnClickListener( null );
        clearView = null;
    }
}
