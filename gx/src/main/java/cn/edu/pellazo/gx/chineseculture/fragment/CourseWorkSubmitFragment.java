/*
 * Shows a pull-to-refresh list of a course's activities, fetched page by page from CourseService
 * into a WorkSubmitAdapter. onCreateView binds the views, init wires the refresh handler, adapter
 * and empty view, and then the first page is requested. A pull-to-refresh resets to page 1, clears
 * the adapter and requests that page again. Requests are made only when the host is a
 * BaseCourseActivity, whose course id selects the data. Responses that arrive after onDestroyView
 * are dropped, because unbinding nulls the pull layout.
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
import cn.edu.pellazo.gx.chineseculture.adapter.WorkSubmitAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.KgActivity;
import cn.edu.pellazo.gx.chineseculture.entity.KgActivityPage;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseWorkSubmitFragment extends BaseCourseFragment {
    public static final String COURSE_ID = "courseId";
    @BindView(R.id.rv_work_submit)
    ListView mListView;
    @BindView(R.id.ptr_work_submit)
    PtrClassicFrameLayout mPtrLayout;
    @BindView(R.id.empty_view)
    CustomEmptyView mEmptyView;

    private Context mContext;
    /**
     * Stays null unless the host is a BaseCourseActivity, and in that case loadData does nothing.
     */
    private BaseCourseActivity mActivity;
    private CourseActivityListFragment.OnActivityItemClickListener mListener;
    private List<String> mList = new ArrayList<>();
    /**
     * page starts at 1 and is reset to 1 on refresh and in setCourse; size is the page length of
     * 10 sent with every request.
     */
    private int page = 1, size = 10;
    private WorkSubmitAdapter mAdapter;
    private Course mCourse;

    Unbinder unbinder;

    /**
     * The context stored here is replaced by the one passed to onAttach once the fragment
     * attaches.
     */
    public static CourseWorkSubmitFragment newInstance(Context context) {
        CourseWorkSubmitFragment fragment = new CourseWorkSubmitFragment();
        fragment.setContext(context);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof BaseCourseActivity) {
            mActivity = (BaseCourseActivity) mContext;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_work_submit, container, false);
        // Binding must come before init, which uses the bound list, pull layout and empty view.
        unbinder = ButterKnife.bind(this, view);
        init();

        loadData(page);
        return view;
    }

    private void init() {
        mAdapter = new WorkSubmitAdapter(mContext);

        // ptrFrame
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing before the reload stops the fresh first page from being appended after
                // the old rows.
                page = 1;
                mAdapter.clear();
                loadData(page);
            }
        });

        // setting adapter
        mListView.setAdapter(mAdapter);

        // setting emptyView
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText("暂无数据");
        // While the adapter has no rows, the list shows this empty view instead, for example after
        // a first response whose content list is empty.
        mListView.setEmptyView(mEmptyView);
    }

    public void setOnActivityItemClickListener(CourseActivityListFragment.OnActivityItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The parameter shadows the page field, and every caller passes that field's current value.
     */
    private void loadData(int page) {
        if (mActivity != null) {
            CourseService service = RetrofitClient.createApi(CourseService.class);
            // The request runs asynchronously, and its results are only ever appended to mAdapter,
            // never swapped in as a new list.
            service.getCourseActivity(mActivity.getCourseId(), "", "", page, size).enqueue(new Callback<KgActivityPage>() {
                @Override
                public void onResponse(Call<KgActivityPage> call, Response<KgActivityPage> response) {
                    // mPtrLayout is null after onDestroyView's unbind, so a late response is
                    // dropped instead of touching released views.
                    if (mPtrLayout == null) return;
                    // The refresh indicator is completed whatever the response status.
                    mPtrLayout.refreshComplete();
                    if (response.isSuccessful()) {
                        KgActivityPage kgActivityPage = response.body();
                        List<KgActivity> activityList = kgActivityPage.getContent();
                        // An empty page adds nothing, which leaves the adapter, and so the empty
                        // view, as it was.
                        if (activityList.size() > 0) {
                            mAdapter.addAll(activityList);
                        }
                    } else {
                        // On an unsuccessful HTTP status the toast appears only for a logged-in
                        // user, whereas the network failure path below shows it unconditionally.
                        if (Utils.isLogin(getActivity()))
                            ToastUtil.getInstance().showToast("作业信息获取失败");
                    }
                }

                @Override
                public void onFailure(Call<KgActivityPage> call, Throwable t) {
                    // Unlike onResponse, this path still shows the toast after the view has been
                    // destroyed; only the refresh call is guarded.
                    if (mPtrLayout != null) mPtrLayout.refreshComplete();
                    ToastUtil.getInstance().showToast("作业信息获取失败");
                }
            });
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, and the null check in onResponse depends on that.
        unbinder.unbind();
    }

    @Override
    public void setCourse(Course course) {
        mCourse = course;
        page = 1;
        if (isResumed()) {
        }
    }


    public void setContext(Context context) {
        this.mContext = context;
    }
}
