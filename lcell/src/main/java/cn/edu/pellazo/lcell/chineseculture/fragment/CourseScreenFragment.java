/*
 * Shows a deprecated course-filter list. A header row at the top posts CourseScreenEvent(0) on
 * EventBus when tapped. Below it, the list is filled locally with ten identical CourseType
 * entries, each with the same title and the same eight tags, and no request is made. init must run
 * before loadData because it creates the adapter that loadData fills.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.CourseScreenAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseType;
import cn.edu.pellazo.lcell.chineseculture.entity.event.CourseScreenEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程筛选fragment
 */

@Deprecated
public class CourseScreenFragment extends BaseFragment {

    @BindView(R.id.lv_course_screen)
    ListView mListView;
    Unbinder unbinder;
    private CourseScreenAdapter mAdapter;
    /**
     * Set in onAttach and used to inflate the header and build the adapter.
     */
    private Context mContext;

    public static CourseScreenFragment newInstance() {
        return new CourseScreenFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_screen, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        loadData();
        return view;
    }


    private void init() {
        // The header is inflated against mListView with attach false, so it gets the list's layout
        // params without being added twice.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_course_screen,mListView,false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CourseScreenEvent(0));
            }
        });
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        mListView.addHeaderView(headerView);
        mAdapter = new CourseScreenAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    private void loadData() {
        List<CourseType> list = new ArrayList<>();
        // Builds ten entries, so the list shows the header followed by ten rows.
        for (int i = 0; i < 10; i++) {
            List<String> tags = new ArrayList<>();
            tags.add("Google");
            tags.add("Windows");
            tags.add("MI");
            tags.add("Android");
            tags.add("Studio");
            tags.add("Course");
            tags.add("Delete");
            tags.add("Talk is cheap , show me the code");
            CourseType courseType = new CourseType("传统文化教育通识", tags);
            list.add(courseType);
        }
        // addAll hands the whole list to the adapter in one call.
        mAdapter.addAll(list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound ListView reference once the view is gone.
        unbinder.unbind();
    }
}
