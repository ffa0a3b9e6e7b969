/*
 * Shows a swipe-menu list of notification messages with a clear action. onCreate sets the layout,
 * registers with EventBus, binds the views and then fills the list with fifteen placeholder
 * entries. The clear button opens a MeDeleteDialog only when the list has entries. A
 * DeleteInfoEntity that arrives over EventBus empties both the backing list and the adapter, and
 * onDestroy undoes the registration.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.MsgNotifyAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import com.alviren.srlibrary.slistview.SMListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MsgNotifyActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_clear)
    TextView mClearTv;
    @BindView(R.id.lv_swipe_menu)
    SMListView mSwipeMenuLv;
    /**
     * Backing list shared by loadData, onClearClick and onDeleteEvent; it stays null until
     * loadData runs.
     */
    private List<String> mStringList;
    private MsgNotifyAdapter mAdapter;

    public static void startIntent(Context context) {
        Intent starter = new Intent(context, MsgNotifyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_msg_notify );
        // Registered before any dialog can post a DeleteInfoEntity.
        EventBus.getDefault().register( this );
        ButterKnife.bind( this );
        initView();
        loadData();
        // A tap on an item only shows a toast and opens nothing.
        mSwipeMenuLv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.getInstance().showToast( "跳转至该动态对应的课程前面!" );
            }
        } );
    }

    private void initView() {
        // An empty toolbar title leaves mTitleTv as the only visible heading.
        mToolbar.setTitle( "" );
        setSupportActionBar(mToolbar);
        mClearTv.setText( getString( R.string.label_clear ) );
        mTitleTv.setText( getString( R.string.label_notify_msg ) );
        mSwipeMenuLv.setDividerHeight( 0 );
    }

    private void loadData() {
        mStringList = new ArrayList<>();
        mAdapter = new MsgNotifyAdapter(this);
        mSwipeMenuLv.setAdapter( mAdapter );
        // Fifteen entries, so the size check in onClearClick passes at first.
        for (int i = 0; i < 15; i++) {
            mStringList.add( "test" );
        }
        mAdapter.clearAddAll( mStringList );
    }

    @OnClick(R.id.tv_clear)
    void onClearClick() {
        // With the list empty it shows a toast instead of the dialog.
        if (mStringList.size() > 0)
            MeDeleteDialog.start( this,getString( R.string.text_notify_message ) );
        else
            ToastUtil.getInstance().showToast( getString( R.string.toast_no_clear_choice ) );
    }

    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity entity){
        mStringList.clear();
        mAdapter.clearAddAll( mStringList );
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister( this );
    }
}
