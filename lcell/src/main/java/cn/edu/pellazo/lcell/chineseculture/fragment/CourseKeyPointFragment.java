/*
 * Lists the key points of one course, gathered from that course's chapter tree, in a ListView with
 * an empty-state view. The course arrives through setCourse: if the fragment is resumed the
 * chapters are fetched at once, otherwise the stored course is loaded when onCreateView runs. The
 * response is flattened by setDataList into mDataList, which the adapter shares. The empty view is
 * shown only when that list ends up empty.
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
import cn.edu.pellazo.lcell.chineseculture.adapter.CoursePointsAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Chapter;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 课程笔记
 */
public class CourseKeyPointFragment extends BaseCourseFragment {
    @BindView(R.id.cev_empty) CustomEmptyView mEmptyIv;
    @BindView(R.id.lv_course_points) ListView mCoursePointLv;

    /**
     * Last course passed to setCourse; null until then.
     */
    private Course mCourse;
    private User mUser;
    // 列表数据
    private List<String> mDataList;
    // 列表适配器
    private CoursePointsAdapter mPointsAdapter;
    Unbinder unbinder;

    public static CourseKeyPointFragment newInstance() {
        Bundle args = new Bundle();
        CourseKeyPointFragment fragment = new CourseKeyPointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_points, container, false);
        unbinder = ButterKnife.bind(this,view);
        // initView must precede loadData, which reads mDataList and mPointsAdapter even when no
        // course is set.
        initView();
        loadData(mCourse);
        return  view;
    }
    @Override
    public void onResume() {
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
        // Before the fragment is resumed its views may not exist yet, so loading is left to
        // onCreateView, which reads mCourse.
        if (isResumed()) {
            loadData(mCourse);
        }
    }

    /**
     * 加载数据
     * @param course
     */
    private void loadData(Course course) {
        // With no course there is nothing to fetch, and the empty view just reflects what the list
        // already holds.
        if (course == null) {
            if (mDataList.size() > 0) {
                mEmptyIv.setVisibility(View.GONE);
            } else {
                mEmptyIv.setVisibility(View.VISIBLE);
            }
            mPointsAdapter.notifyDataSetChanged();
        } else {
            CourseService service = ServiceGenerator.createService(CourseService.class,getActivity());
            Call<List<Chapter>> call = service.getCourseChapter(course.getId());
            call.enqueue(new Callback<List<Chapter>>() {
                @Override
                public void onResponse(Call<List<Chapter>> call, Response<List<Chapter>> response) {
                    // mEmptyIv is null after unbind, so a response that arrives after the view was
                    // destroyed is dropped.
                    if (response.isSuccessful() && mEmptyIv != null) {
                        List<Chapter> chapters = response.body();
                        // The list is cleared first, so only gists of the latest course are shown.
                        mDataList.clear();
                        if (chapters != null) {
                            setDataList(chapters);
                        }
                        if (mDataList.size() > 0) {
                            mEmptyIv.setVisibility(View.GONE);
                        } else {
                            mEmptyIv.setVisibility(View.VISIBLE);
                        }
                        mPointsAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<Chapter>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 设置初始化视图
     */
    private void initView() {
        mEmptyIv.setEmpty(R.drawable.ic_empty, "暂无数据！");
        mDataList = new ArrayList<>();
        // The adapter and the fragment share mDataList, so setDataList followed by
        // notifyDataSetChanged is how the list updates.
        mPointsAdapter = new CoursePointsAdapter(getActivity(), mDataList);
        mCoursePointLv.setAdapter(mPointsAdapter);
    }

    /**
     * 设置列表数据
     *
     * @param chapters
     */
    private void setDataList(List<Chapter> chapters) {
        // Walks the tree depth-first, collecting a chapter's children before its own contents.
        // Example: chapter A with child B, each holding one matching gist, yields B's gist and
        // then A's.
        for (Chapter chapter : chapters) {
            if (chapter.getChildren() != null) {
                setDataList(chapter.getChildren());
            }
            if (chapter.getContents() != null){
                for (Chapter.ContentsBean contentsBean : chapter.getContents()) {
                    Chapter.ContentsBean.ContentBean bean = contentsBean.getContent();
                    if (bean != null) {
                        // The null check has to come first, because comparing a null boxed value
                        // with 2 would throw on unboxing.
                        if (bean.getGistType() != null) {
                            // 只收集类型为 2 的要点
                            if (bean.getGistType() == 2) {
                                // Matching entries without gist text are skipped.
                                if (bean.getGist() != null) {
                                    mDataList.add(bean.getGist());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
