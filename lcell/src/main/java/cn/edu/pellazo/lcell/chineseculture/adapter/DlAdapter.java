/*
 * Pages a ViewPager through a list of fragments, taking each tab title from a parallel array at
 * the same position. Only the three-argument constructor sets the fragment list, which both
 * getItem and getCount read.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;

import java.util.List;

public class DlAdapter extends FragmentStatePagerAdapter {
    /**
     * These two default titles stay in use only until the three-argument constructor replaces
     * them.
     */
    private String[] titls = {"已缓存", "正在缓存"};
    private List<BaseFragment> mFragments;

    public DlAdapter(FragmentManager fm) {
        super(fm);
    }

    public DlAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titls) {
        super(fm);
        this.mFragments = fragments;
        this.titls = titls;
    }

    @Override
    public Fragment getItem (int position){
        return mFragments.get(position);
    }

    @Override
    public int getCount () {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle ( int position){
        // The array is indexed like the fragment list, so it needs at least as many entries as
        // there are fragments.
        return titls[position];
    }
}
