/*
 * Pages a ViewPager through a list of fragments, titling each page from a string array at the same
 * index.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;

import java.util.List;

public class DlAdapter extends FragmentStatePagerAdapter {
    /**
     * Default tab titles, which the three-argument constructor replaces.
     */
    private String[] titls = new String[]{"已缓存", "正在缓存"};
    private List<BaseFragment> mFragments;

    /**
     * This constructor leaves mFragments null, so getItem and getCount need the three-argument
     * constructor.
     */
    public DlAdapter(FragmentManager fm) {
        super(fm);
    }

    public DlAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titls) {
        super(fm);
        this.mFragments = fragments;
        this.titls = titls;

    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by page position, so the array must be at least as long as the
        // fragment list.
        return titls[position];
    }
}
