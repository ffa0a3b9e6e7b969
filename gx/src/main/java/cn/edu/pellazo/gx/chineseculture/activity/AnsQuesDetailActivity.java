/*
 * Shows a titled page for either the question side or the answer side of the user's Q&A, with only
 * the empty-state view as content. The tab passed to startIntent picks the title.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

/**
 * 问答详情：tab 0 为我的提问，1 为我的答疑（与 MyQueAnsActivity 的 tab 顺序相同）。问答还没有数据来源，显示空页面
 */
public class AnsQuesDetailActivity extends BaseActivity {

    public static final String EXTRA_TAB = "tab_position";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.empty_view)
    CustomEmptyView mEmptyView;

    public static void startIntent(Context context, int tabPosition) {
        Intent intent = new Intent(context, AnsQuesDetailActivity.class);
        intent.putExtra(EXTRA_TAB, tabPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ans_ques_detail);
        ButterKnife.bind(this);
        // The toolbar's own title is blanked because the title is shown in mTitleTv instead.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        int tab = getIntent().getIntExtra(EXTRA_TAB, 0);
        // Only 1 selects the answer title; 0, a missing extra and any other value show the
        // question title.
        mTitleTv.setText(getString(tab == 1 ? R.string.title_answer_detail : R.string.title_question_detail));
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText(getString(R.string.toast_no_data));
    }
}
