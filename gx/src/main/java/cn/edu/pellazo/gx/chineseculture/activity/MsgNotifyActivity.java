/*
 * Shows a list of notification messages, with a button that clears them after confirmation.
 * onCreate registers for events, binds views, sets up the toolbar and fills the list with fifteen
 * "test" strings. The clear button opens a delete dialog only while the list has entries. When a
 * DeleteInfoEntity is posted, onDeleteEvent empties both the list and the adapter. Tapping an item
 * only shows a toast.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.MsgNotifyAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import com.alviren.srlibrary.slistview.SMListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页-通知消息
 */

public class MsgNotifyActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_clear)
    TextView mClearTv;
    @BindView(R.id.lv_swipe_menu)
    SMListView mSwipeMenuLv;

    private MsgNotifyAdapter mAdapter;
    /**
     * onClearClick checks the size of this list, not the adapter's, to decide whether there is
     * anything to clear.
     */
    private List<String> mStringList;


    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MsgNotifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notify);
        // Registering here lets onDeleteEvent receive DeleteInfoEntity; onDestroy undoes it.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initView();
        loadData();
        mSwipeMenuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.getInstance().showToast("跳转至该动态对应的课程前面!");
            }
        });
    }

    /**
     * 初始化布局
     */
    private void initView(){
        // The toolbar's own title is blanked; the heading text goes on mTitleTv instead.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mClearTv.setText(getString(R.string.label_clear));
        mTitleTv.setText(getString(R.string.label_notify_msg));
        mSwipeMenuLv.setDividerHeight(0);
    }

    /**
     * 加载数据
     */
    private void loadData(){
        mStringList = new ArrayList<>();
        mAdapter = new MsgNotifyAdapter(this);
        // The adapter is attached empty, then filled by passing the list to clearAddAll.
        mSwipeMenuLv.setAdapter(mAdapter);
        for (int i = 0; i < 15; i++) {
            mStringList.add("test");
        }
        mAdapter.clearAddAll(mStringList);
    }

    /**
     * 清理消息
     * */
    @OnClick(R.id.tv_clear)
    void onClearClick(){
        // With the initial 15 entries the dialog opens. After a delete event the list is empty, so
        // a tap only shows the nothing-to-clear toast.
        if (mStringList.size()>0){
            MeDeleteDialog.start(this,getString(R.string.text_notify_message));
        }else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_clear_choice));
        }
    }

    /**
     * 清除数据后的回调操作
     * */
    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity entity){
        // Passing the now-empty list to clearAddAll empties the adapter as well, and from then on
        // the size check in onClearClick sees zero.
        mStringList.clear();
        mAdapter.clearAddAll(mStringList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
