/*
 * Shows three swipeable pages (home, course and me) with a tab strip above them. onCreate builds
 * the fragment list and a title array in matching order and hands both to FragmentAdapter. It then
 * links the TabLayout to the pager, so the tab labels come from the adapter's titles.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.FragmentAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.fragment.CourseFragment;
import cn.edu.pellazo.gx.chineseculture.fragment.HomeFragment;
import cn.edu.pellazo.gx.chineseculture.fragment.MeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版首页：首页、课程、我的三个标签页（现在的首页是 MainActivity2）
 */
public class MainActivity extends BaseMusicIconActivity {

    @BindView(R.id.vp_main)
    ViewPager mViewPager;
    @BindView(R.id.tab_main)
    TabLayout mTabLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mViewPager and mTabLayout are read only after this call, which works from the layout
        // returned by getLayoutId.
        super.onCreate(savedInstanceState);
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(CourseFragment.newInstance());
        fragments.add(MeFragment.newInstance());
        // The order must match the fragments: index 0 labels HomeFragment, 1 labels CourseFragment
        // and 2 labels MeFragment.
        String[] titles = {getString(R.string.tab_main_home), getString(R.string.tab_main_course), getString(R.string.tab_main_me)};
        mViewPager.setAdapter(new FragmentAdapter<>(getSupportFragmentManager(), fragments, titles));
        // The limit equals the page count, 3, so whichever tab is shown, the other two pages stay
        // alive instead of being rebuilt on each swipe.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // This runs after setAdapter, so the tabs are built from the adapter's three titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
