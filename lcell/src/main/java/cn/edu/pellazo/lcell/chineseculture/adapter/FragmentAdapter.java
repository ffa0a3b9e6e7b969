/*
 * Serves fragments of type T to a pager from a list, with page titles taken from a parallel array.
 * The list and the titles are set together in the three-argument constructor, and getItem,
 * getCount and getPageTitle all depend on them.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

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
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The return type narrows to T, so callers get the concrete fragment type without a cast.
     */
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
        // Titles are matched by position, so the array needs at least as many entries as the list.
        return mTitles[position];
    }
}
