/*
 * Shows a two-column course grid backed by mList, with setType choosing between course-type and
 * time ordering. onCreateView builds the list, adapter and grid layout, then calls loadData for
 * the current page.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.CourseAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程碎片
 */
@Deprecated
public class CourseListFragment extends BaseFragment {

    private static final String TAG = "CourseListFragment";

    private List<Course> mList;

    private RecyclerView mRecyclerView;
    private CourseAdapter mAdapter;

    private Context mContext;
    /**
     * Page passed to loadData; setType resets it to 1.
     */
    private int page = 1;

    // 按课程类型
    public static final int TYPE_COURSE = 0;
    // 按时间
    public static final int TYPE_TIME = 1;

    public static CourseListFragment newInstance() {
        return new CourseListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the grid layout manager that init creates.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list,container,false);
        init(view);
        loadData(page);
        return view;
    }

    /**
     * 初始化数据、视图
     * @param view
     */
    private void init(View view) {
        // The adapter holds this same list, so the grid changes only when the list is filled and
        // the adapter is then notified.
        mList = new ArrayList<>();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_course);
        mAdapter = new CourseAdapter(mList);
        // Two columns laid out vertically, so courses fill each row left to right before the grid
        // grows downward.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2, GridLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 通过类型切换排序标准
     * @param type
     */
    public void setType(int type) {
        page = 1;
        // Each known type shows a short toast naming the choice and reloads page 1; any other
        // value does nothing.
        switch (type) {
            case TYPE_COURSE:
                ToastUtil.getInstance().showToast("课程");
                loadData(page);
                break;
            case TYPE_TIME:
                ToastUtil.getInstance().showToast("时间");
                loadData(page);
                break;
            default:
                break;
        }
    }

    private void loadData(int page) {
    }
}
