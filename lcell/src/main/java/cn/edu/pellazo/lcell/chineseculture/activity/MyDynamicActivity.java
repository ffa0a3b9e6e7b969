/*
 * Shows a list of dynamic entries in the shared recent-learn layout, with the tv_edit button
 * relabelled as a clear action. onCreate registers with EventBus, binds views, sets the title,
 * then loadData fills mStringList with 15 identical strings and gives them to MyDynamicAdapter.
 * The clear button opens a confirmation dialog only when the list is non-empty. The list is
 * emptied in onDeleteEvent when a DeleteInfoEntity arrives on the default EventBus, and tapping
 * any row shows a fixed toast.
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
import cn.edu.pellazo.lcell.chineseculture.adapter.MyDynamicAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import com.alviren.srlibrary.slistview.SMListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyDynamicActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_edit)
    TextView mClearTv;
    @BindView(R.id.lv_swipe_menu)
    SMListView mSwipeMenuLv;

    private MyDynamicAdapter mAdapter;
    /**
     * Backing list for the adapter; onClearClick checks its size and onDeleteEvent empties it.
     */
    private List<String> mStringList;

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyDynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as MyCollectionActivity, so the same view IDs are bound here.
        setContentView(R.layout.activity_recent_learn);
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

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mClearTv.setText(getString(R.string.label_clear));
        mTitleTv.setText(getString(R.string.label_my_state));
        // A zero divider height removes the gaps between rows.
        mSwipeMenuLv.setDividerHeight(0);

    }

    private void loadData() {
        mStringList = new ArrayList<>();
        mAdapter = new MyDynamicAdapter(this);
        mSwipeMenuLv.setAdapter(mAdapter);
        // Fills the list with 15 copies of the same string before handing it to the adapter.
        for (int i = 0; i < 15; i++) {
            mStringList.add("test");
        }
        mAdapter.clearAddAll(mStringList);
    }


    @OnClick(R.id.tv_edit)
    void onClearClick() {
        // With an empty list no dialog is opened and a toast is shown instead.
        if (mStringList.size()>0){
            MeDeleteDialog.start(this, getString(R.string.text_dynamic_message));
        }else{
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_clear_choice));
        }
    }

    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity entity) {
        // The list is cleared in place and then passed to clearAddAll, leaving the adapter empty.
        mStringList.clear();
        mAdapter.clearAddAll(mStringList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
