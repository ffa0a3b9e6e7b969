/*
 * Shows an empty detail screen whose title depends on which tab opened it. startIntent puts the
 * tab index into the intent, and onCreate reads it back with a default of 0. ButterKnife binds the
 * toolbar, title and empty view before any of them is used.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

/**
 * 问答详情：标题随“我的问答”所在的标签页（0 我的提问，1 我的答疑）。问答还没有服务端数据，内容为空。
 */
public class AnsQuesDetailActivity extends BaseActivity {

    public static final String EXTRA_TAB_POSITION = "tab_position";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.empty)
    CustomEmptyView mEmptyView;

    public static void startIntent(Context context, int tabPosition) {
        Intent intent = new Intent(context, AnsQuesDetailActivity.class);
        intent.putExtra(EXTRA_TAB_POSITION, tabPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_detail);
        // This must follow setContentView so the views exist; the three bound fields stay null
        // until this call.
        ButterKnife.bind(this);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // A missing extra reads as 0. Any value other than 0, for example 1 or 5, picks the answer
        // title, so only 0 gives the question title.
        int tabPosition = getIntent().getIntExtra(EXTRA_TAB_POSITION, 0);
        mTitleTv.setText(getString(tabPosition == 0 ? R.string.title_question_detail : R.string.title_answer_detail));
        mEmptyView.setEmpty(R.drawable.ic_empty, getString(R.string.toast_no_data));
    }
}
