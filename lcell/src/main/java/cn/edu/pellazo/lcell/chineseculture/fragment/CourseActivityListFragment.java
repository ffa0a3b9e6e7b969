/*
 * Declares only the callback that a host implements to receive a tapped KgActivity; the fragment
 * adds nothing to Fragment.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.v4.app.Fragment;

import cn.edu.pellazo.lcell.chineseculture.entity.KgActivity;

/**
 * 课程活动列表
 */
public class CourseActivityListFragment extends Fragment {

    /**
     * 点击课程活动的回调
     */
    public interface OnActivityItemClickListener {
        void onActivityItemClick(KgActivity activity);
    }
}
