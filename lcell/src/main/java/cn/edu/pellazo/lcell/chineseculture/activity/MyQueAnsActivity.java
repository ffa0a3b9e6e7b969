/*
 * Shows a titled screen with two tabs over a swipe list of strings. loadData creates the adapter
 * and fills the shared mStringList with twenty entries. Selecting tab 0 or 1 clears that same
 * list, refills it with twenty copies of a fixed label and replaces the adapter's contents.
 * Tapping any row opens AnsQuesDetailActivity with the selected tab's index rather than the row.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.MyQuesAnsAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;

import com.alviren.srlibrary.slistview.SMListView;

import java.util.ArrayList;
import java.util.List;

public class MyQueAnsActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.lv_swipe_menu)
    SMListView mSwipeMenuLv;
    @BindView(R.id.tv_title)
    TextView mTitleTv;

    private MyQuesAnsAdapter mQuesAnsAdapter;
    /**
     * Reused by every refill: it is cleared and filled again in place, then copied into the
     * adapter with clearAddAll.
     */
    private List<String> mStringList;


    public static void startIntent(Context context) {
        Intent intent = new Intent(context, cn.edu.pellazo.lcell.chineseculture.activity.MyQueAnsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_que_ans);
        ButterKnife.bind(this);

        initView();
        // Must run before the tab listener is added, since onTabSelected uses the adapter and list
        // that loadData creates.
        loadData();

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only positions 0 and 1 are handled, and any other tab leaves the list as it was.
                // Reselecting the current tab goes to onTabReselected, which does nothing, so it
                // doesn't refill the list.
                switch (tab.getPosition()) {
                    case 0:
                        mStringList.clear();
                        for (int i = 0; i < 20; i++) {
                            mStringList.add("加载我的提问的信息");
                        }
                        mQuesAnsAdapter.clearAddAll(mStringList);
                        if (mStringList.size() > 0) {
                            // Scrolls back to the first row so each switched tab starts at the
                            // top.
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
                // Passes only the tab index, so every row in a tab starts the detail screen with
                // the same argument.
                AnsQuesDetailActivity.startIntent(MyQueAnsActivity.this, mTabLayout.getSelectedTabPosition());
            }
        });
    }


    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.title_ques_ans));

    }

    /**
     * Attaches the adapter and shows twenty entries before any tab is selected.
     */
    private void loadData() {
        mQuesAnsAdapter = new MyQuesAnsAdapter(this, getApplicationContext());
        mSwipeMenuLv.setAdapter(mQuesAnsAdapter);

        mStringList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            mStringList.add("test");
        }
        mQuesAnsAdapter.clearAddAll(mStringList);


    }
}
