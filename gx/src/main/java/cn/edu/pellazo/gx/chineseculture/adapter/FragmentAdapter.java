/*
 * Pages a ViewPager through a given list of fragments, titling each page from a parallel string
 * array.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> mFragments;
    private String[] mTitles;


    public FragmentAdapter(FragmentManager fm, @NonNull List<T> fragments, @NonNull String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles=titles;

    }

    /**
     * This constructor leaves both the list and the titles null, so the pager cannot be queried
     * after it alone.
     */
    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public T getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title array must have an entry for every fragment position.
        return mTitles[position];
    }
}
