/*
 * Lists course categories in a ListView below a clickable header; the class is marked deprecated.
 * onCreateView binds the list, init adds the header and the adapter, and loadData then fills the
 * adapter, so the adapter must exist before loadData runs. Clicking the header posts a
 * CourseScreenEvent on the default EventBus, and onDestroyView releases the bound view.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.CourseScreenAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.CourseType;
import cn.edu.pellazo.gx.chineseculture.entity.event.CourseScreenEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class CourseScreenFragment extends BaseFragment {
    @BindView(R.id.lv_course_screen)
    ListView mListView;
    /**
     * Set in onAttach and used to inflate the header and to build the adapter.
     */
    private Context context;

    private CourseScreenAdapter mAdapter;
    Unbinder unbinder;

    public CourseScreenFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CourseScreenFragment.
     */
    public static CourseScreenFragment newInstance() {
        return new CourseScreenFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_screen, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        loadData();
        return view;
    }

    /**
     * 初始化View
     */
    private void init() {
        // Inflated against mListView with attachToRoot false, so the header gets the list's layout
        // params without being attached to it yet.
        View headerView = LayoutInflater.from(context)
                .inflate(R.layout.header_course_screen, mListView, false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a CourseScreenEvent built with 0 to any subscriber on the default bus.
                EventBus.getDefault().post(new CourseScreenEvent(0));
            }
        });
        // Added before setAdapter, which ListView on older Android versions requires. The header
        // also takes list position 0, which shifts every adapter item down by one.
        mListView.addHeaderView(headerView);
        mAdapter = new CourseScreenAdapter(context);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Builds ten CourseType entries, each with the same title and the same eight tags, and
        // hands them to the adapter in one addAll call.
        List<CourseType> list = new ArrayList<>();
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
        mAdapter.addAll(list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls mListView; calling unbind a second time would throw.
        unbinder.unbind();
    }
}
