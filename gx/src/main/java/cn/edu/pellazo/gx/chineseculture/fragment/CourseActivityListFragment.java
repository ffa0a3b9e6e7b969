/*
 * Declares a Fragment with no view code whose only member is a callback interface. The interface
 * passes the KgActivity the user picked to whatever implements it.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.support.v4.app.Fragment;

import cn.edu.pellazo.gx.chineseculture.entity.KgActivity;

/**
 * 课程活动列表。目前只有点击回调的接口在用（CourseWorkSubmitFragment 持有它），列表本身没有界面显示。
 */
public class CourseActivityListFragment extends Fragment {

    /**
     * 点击了列表中的一项活动
     */
    public interface OnActivityItemClickListener {
        void onActivityItemClick(KgActivity activity);
    }
}
