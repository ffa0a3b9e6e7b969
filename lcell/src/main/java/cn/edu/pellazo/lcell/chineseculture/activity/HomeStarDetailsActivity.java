/*
 * Shows the study-star detail screen as a fixed empty state: a toolbar with the section title, and
 * an empty view with an icon and a no-data message.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

/**
 * 学习之星详情。服务端没有学习之星的数据，只显示空页面。
 */
public class HomeStarDetailsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.empty)
    CustomEmptyView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_detail);
        // Binding must follow setContentView directly, because the next lines use the bound views.
        ButterKnife.bind(this);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.title_study_star));
        // The empty view is set unconditionally; nothing here loads data.
        mEmptyView.setEmpty(R.drawable.ic_empty, getString(R.string.toast_no_data));
    }
}
