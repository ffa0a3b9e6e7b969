/*
 * Shows the user's cache in two swipeable tabs. onCreate builds the cached and caching fragments,
 * pairs them by index with their tab titles in a DlAdapter, and links the TabLayout to the pager.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.DlAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.fragment.CachedFragment;
import cn.edu.pellazo.lcell.chineseculture.fragment.CachingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的缓存：“已缓存”“正在缓存”两个标签页
 */
public class DownLoadFileActivity extends BaseMusicIconActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.vp_download)
    ViewPager mViewPager;

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, DownLoadFileActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty toolbar title leaves the heading to mTitleTv.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.label_my_cache));

        // List order fixes tab order: index 0 is cached and index 1 is caching, matching the
        // titles array below.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(CachedFragment.newInstance());
        fragments.add(CachingFragment.newInstance());
        String[] titles = {getString(R.string.label_cached), getString(R.string.label_caching)};
        // The fragment list and the titles array must keep the same length and order, or a tab
        // shows the wrong title.
        mViewPager.setAdapter(new DlAdapter(getSupportFragmentManager(), fragments, titles));
        // Runs after setAdapter so the tabs are built from this adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
