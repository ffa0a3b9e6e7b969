/*
 * Lists the text gists of a course's chapters in a ListView and shows an empty view when there are
 * none. The course arrives through setCourse. onCreateView builds the list and adapter, then loads
 * whatever course is already set. Later setCourse calls reload only while the fragment is resumed.
 * A load fetches the chapter tree, walks it recursively, and collects gists whose type is 2.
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
import cn.edu.pellazo.gx.chineseculture.adapter.CoursePointsAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Chapter;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 课时讲义
 */
public class CourseKeyPointFragment extends BaseCourseFragment {
    Unbinder unbinder;

    @BindView(R.id.lv_course_points)
    ListView mCoursePointLv;

    @BindView(R.id.cev_empty)
    CustomEmptyView mEmptyIv;

    /**
     * This list is shared with the adapter. It is cleared and refilled in place so the adapter
     * sees each change.
     */
    private List<String> mDataList;

    private CoursePointsAdapter mPointsAdapter;

    private Course mCourse;

    private User mUser;

    public CourseKeyPointFragment() {
        // Required empty public constructor
    }

    public static CourseKeyPointFragment newInstance() {
        // The arguments bundle is empty. The course is supplied later through setCourse.
        CourseKeyPointFragment fragment = new CourseKeyPointFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_course_points, container, false);
        unbinder = ButterKnife.bind(this, view);

        initView();
        // mCourse may still be null here. In that case loadData only updates the empty view and
        // sends no request.
        loadData(mCourse);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    
    @Override
    public void setCourse(Course course) {
       mCourse = course;
        // Loading needs initView to have run, which holds while resumed. Otherwise the course is
        // only stored, and the next onCreateView loads it.
        if(isResumed()){
            loadData(mCourse);
        }
    }

    private void loadData(Course course){
        // With no course there is no request. The empty view is shown when the current list is
        // empty and hidden otherwise.
        if(course == null){
            if(mDataList.size()>0){
                mEmptyIv.setVisibility(View.GONE);
            } else {
                mEmptyIv.setVisibility(View.VISIBLE);
            }
            mPointsAdapter.notifyDataSetChanged();
            return;
        }
        CourseService service = ServiceGenerator.createService(CourseService.class, getActivity());
        Call<List<Chapter>> call = service.getCourseChapter(course.getId());
        call.enqueue(new Callback<List<Chapter>>() {
            @Override
            public void onResponse(Call<List<Chapter>> call, Response<List<Chapter>> response) {
                // If the view was destroyed before the response arrived, unbind has nulled the
                // views, so the callback stops here.
                if(mEmptyIv == null){
                    return;
                }
                if(response.isSuccessful()){
                    List<Chapter> chapterList = response.body();
                    // The list is cleared even for a null body, so a null body ends with the empty
                    // view showing.
                    mDataList.clear();
                    if(chapterList != null){
                        // The list is cleared first, so only gists of the latest course are shown.
                        setDataList(chapterList);
                    }
                    if(mDataList.size()>0){
                        mEmptyIv.setVisibility(View.GONE);
                    } else {
                        mEmptyIv.setVisibility(View.VISIBLE);
                    }
                    mPointsAdapter.notifyDataSetChanged();
                }
            }

            // On failure the list and the empty view keep their previous state.
            @Override
            public void onFailure(Call<List<Chapter>> call, Throwable t) {

            }
        });
    }

    /**
     * This must run before loadData, which uses mEmptyIv, mDataList and mPointsAdapter.
     */
    private void initView(){
        mEmptyIv.setEmpty(R.drawable.ic_empty,"暂无数据！");
        mDataList = new ArrayList<>();
        mPointsAdapter = new CoursePointsAdapter(getActivity(),mDataList);
        mCoursePointLv.setAdapter(mPointsAdapter);
    }

    /**
     * Recursively collects the gists of type 2 from the chapter tree.
     */
    private void setDataList(List<Chapter> chapterList){
        // The walk is depth-first and visits children before a chapter's own contents. For a
        // chapter A with child B, B's gists are added before A's.
        for (Chapter chapter : chapterList){
            if(chapter.getChildren() != null) {
                setDataList(chapter.getChildren());
            }
            if(chapter.getContents() != null) {
                for (Chapter.ContentsBean item : chapter.getContents()) {
                    Chapter.ContentsBean.ContentBean content = item.getContent();
                    // Each null check comes before the comparison, because unboxing a null gist
                    // type for == 2 would throw NullPointerException.
                    if(content != null && content.getGistType() != null && content.getGistType() == 2 && content.getGist() != null) {
                        mDataList.add(content.getGist());
                    }
                }
            }
        }
    }
}
