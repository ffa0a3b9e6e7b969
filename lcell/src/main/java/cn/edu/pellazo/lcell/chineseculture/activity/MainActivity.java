/*
 * Builds three page fragments and pairs them by position with three tab titles. Both go to a
 * FragmentAdapter on the pager. The tab strip is then linked to the pager, so tapping a tab and
 * swiping a page stay in step.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.FragmentAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.fragment.CourseFragment;
import cn.edu.pellazo.lcell.chineseculture.fragment.HomeFragment;
import cn.edu.pellazo.lcell.chineseculture.fragment.MeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版首页：首页、课程、我的三个标签页。现在的首页是 MainActivity2。
 */
@Deprecated
public class MainActivity extends BaseActivity {

    @BindView(R.id.vp_main)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the views are looked up in the layout it inflates.
        ButterKnife.bind(this);
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(CourseFragment.newInstance());
        fragments.add(MeFragment.newInstance());
        // Titles are matched to fragments by index, so both lists must keep the same length and
        // order.
        String[] titles = {"首页", "课程", getString(R.string.title_me)};
        mViewPager.setAdapter(new FragmentAdapter<>(getSupportFragmentManager(), fragments, titles));
        // A limit equal to the page count (3) keeps every page's fragment alive while swiping, so
        // no page is rebuilt when the user returns to it.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // The tabs are built from the pager's adapter, so this must come after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
