/*
 * Shows a swipe-menu list backed by mStringList, filled in loadData with fifteen copies of the
 * string "test". The clear button opens MeDeleteDialog only when the list has entries.
 * onDeleteEvent, run when a DeleteInfoEntity is posted on EventBus, empties the list and pushes
 * the empty list to the adapter. The activity is registered on the bus from onCreate until
 * onDestroy.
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
import cn.edu.pellazo.gx.chineseculture.adapter.MyDynamicAdapter;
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
 * 我的动态
 *
 */

public class MyDynamicActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_edit)
    TextView mClearTv;
    @BindView(R.id.lv_swipe_menu)
    SMListView mSwipeMenuLv;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    private List<String> mStringList;
    private MyDynamicAdapter mAdapter;

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyDynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with MyCollectionActivity; here tv_edit serves as the clear button.
        setContentView(R.layout.activity_recent_learn);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // initView must run after ButterKnife.bind, because it sets text and dividers on the bound
        // views.
        initView();
        loadData();
        mSwipeMenuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item clicks only show a toast and do not start another screen.
                ToastUtil.getInstance().showToast("跳转至该动态对应的课程前面!");
            }
        });
    }

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mClearTv.setText(getString(R.string.label_clear));
        mTitleTv.setText(getString(R.string.label_my_state));
        // A divider height of zero draws the rows with no gap between them.
        mSwipeMenuLv.setDividerHeight(0);
    }

    private void loadData() {
        mStringList = new ArrayList<>();
        mAdapter = new MyDynamicAdapter(this);
        mSwipeMenuLv.setAdapter(mAdapter);
        // Adds exactly fifteen entries, so the first clear click always finds a non-empty list.
        for (int i = 0; i < 15; i++) {
            mStringList.add("test");
        }
        // clearAddAll replaces whatever the adapter holds with this list.
        mAdapter.clearAddAll(mStringList);
    }

    @OnClick(R.id.tv_edit)  //清空点击
    void onClearClick() {
        // Once the list has been emptied by onDeleteEvent, later clicks show a toast instead of
        // the dialog.
        if (mStringList.size() > 0) {
            MeDeleteDialog.start(this, getString(R.string.text_dynamic_message));
        } else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_clear_choice));
        }
    }

    //通信
    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity entity) {
        // Clears the shared list first, so both onClearClick and the adapter see it as empty.
        mStringList.clear();
        mAdapter.clearAddAll(mStringList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further DeleteInfoEntity events from reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
