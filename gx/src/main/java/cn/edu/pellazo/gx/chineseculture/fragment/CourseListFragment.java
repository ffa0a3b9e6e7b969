/*
 * Shows a two-column course grid backed by mList. onCreateView builds the grid, then calls
 * loadData with page 1. setType resets page to 1. For TYPE_COURSE or TYPE_TIME it also shows a
 * toast naming the choice and calls loadData again. Other values change only the page.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.CourseAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CourseListFragment extends BaseFragment {
    private static final String TAG = "CourseListFragment";
    /**
     * Set in onAttach. init needs it for the layout manager, so init must run after attach, as it
     * does from onCreateView.
     */
    private Context mContext;

    private RecyclerView mRecyclerView;
    private CourseAdapter mAdapter;
    /**
     * The adapter holds this same list. Its contents must change in place rather than by assigning
     * a new list.
     */
    private List<Course> mList;
    private int page = 1;

    /**
     * These are the values setType acts on.
     */
    public static final int TYPE_COURSE = 0;
    public static final int TYPE_TIME = 1;

    public CourseListFragment() {
        // Required empty public constructor
    }

    public static CourseListFragment newInstance() {
        return new CourseListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        init(view);
        loadData(page);
        return view;
    }

    private void init(View view) {
        mList = new ArrayList<>();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_course);
        mAdapter = new CourseAdapter(mList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);


    }

    public void setType(int type) {
        // The page is reset before the switch, so it happens even for an unknown type.
        page = 1;

        switch (type) {
            case TYPE_COURSE:
                ToastUtil.getInstance().showToast("课程");
                loadData(page);
                break;

            case TYPE_TIME:
                ToastUtil.getInstance().showToast("时间");
                loadData(page);
                break;

            // Unknown types show no toast and load nothing.
            default:
                break;
        }


    }

    /**
     * Receives the page number from onCreateView or setType. Both callers pass 1.
     */
    private void loadData(int page) {

    }


}
