/*
 * Two-page cache screen. onCreate builds the cached and caching fragments, places them in a
 * ViewPager through FragmentAdapter with matching tab titles, and links the TabLayout to that
 * pager. startIntent is a bare launcher with no extras.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.FragmentAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.fragment.CachedFragment;
import cn.edu.pellazo.gx.chineseculture.fragment.CachingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的缓存：已缓存、正在缓存两页
 */
public class DownLoadFileActivity extends BaseMusicIconActivity {

    @BindView(R.id.title_view)
    BaseTitleView titleView;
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
        titleView.setTitle(R.string.label_my_cache);
        // Page order sets tab order. The cached fragment is page 0 and the caching fragment is
        // page 1.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(CachedFragment.newInstance());
        fragments.add(CachingFragment.newInstance());
        // Titles are listed in the same order as the fragments they label.
        String[] titles = {getString(R.string.hgx_cache), getString(R.string.hgx_caching)};
        mViewPager.setAdapter(new FragmentAdapter<>(getSupportFragmentManager(), fragments, titles));
        // Called after the pager has its adapter, so the tabs are built from its pages.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
