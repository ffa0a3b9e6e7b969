/*
 * Shows a question-and-answer screen with two tabs that share one swipe-menu list. onCreate binds
 * the views, sets the title and fills the list with placeholder strings through loadData.
 * Selecting tab 0 or tab 1 swaps in 20 placeholder rows for that tab and scrolls to the top.
 * Tapping a row opens the detail screen with the current tab position.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.MyQuesAnsAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;

import com.alviren.srlibrary.slistview.SMListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问答界面
 */
public class MyQueAnsActivity extends BaseActivity {

    /**
     * 标题名称
     */
    @BindView(R.id.tv_title)
    TextView mTitleTv;

    /**
     * toolbar
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * tab布局
     */
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    /**
     * 适配器实体类
     */
    private MyQuesAnsAdapter mQuesAnsAdapter;
    /**
     * 问答列表
     */
    @BindView(R.id.lv_swipe_menu)
    SMListView mSwipeMenuLv;

    /**
     * 测试列表数据
     */
    private List<String> mStringList;

    /**
     * Opens the screen with no extras.
     */
    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyQueAnsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_ans);
        ButterKnife.bind(this);

        initView();
        // Must run before the tab listener can fire, because it creates both the adapter and
        // mStringList that the listener uses.
        loadData();

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only positions 0 and 1 are handled; selecting any other tab leaves the list as
                // it was.
                switch (tab.getPosition()) {
                    case 0:
                        mStringList.clear();
                        for (int i = 0; i < 20; i++) {
                            mStringList.add("加载我的提问的信息");
                        }
                        // Replaces the adapter content with the refilled list, so rows from the
                        // previous tab disappear.
                        mQuesAnsAdapter.clearAddAll(mStringList);
                        // The list always holds 20 rows at this point, so the list always jumps
                        // back to the first row.
                        if (mStringList.size() > 0) {
                            mSwipeMenuLv.setSelection(0);
                        }
                        break;
                    case 1:
                        mStringList.clear();
                        for (int i = 0; i < 20; i++) {
                            mStringList.add("加载我的答疑信息");
                        }
                        mQuesAnsAdapter.clearAddAll(mStringList);
                        if (mStringList.size() > 0) {
                            mSwipeMenuLv.setSelection(0);
                        }

                        break;


                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mSwipeMenuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TODO: 获取选中的条目信息，传入详情
                AnsQuesDetailActivity.startIntent(MyQueAnsActivity.this, mTabLayout.getSelectedTabPosition());
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.title_ques_ans));
    }

    /**
     * 加载测试数据
     */
    private void loadData() {
        // The adapter is created here rather than in onCreate, so loadData must run before
        // anything touches mQuesAnsAdapter.
        mQuesAnsAdapter = new MyQuesAnsAdapter(this, getApplicationContext());
        mSwipeMenuLv.setAdapter(mQuesAnsAdapter);
        // TODO: 加载数据
        mStringList = new ArrayList<>();
        // Fills the first display with 20 "test" rows, which stay until a tab selection replaces
        // them.
        for (int i = 0; i < 20; i++) {
            mStringList.add("test");
        }
        mQuesAnsAdapter.clearAddAll(mStringList);
    }

}
