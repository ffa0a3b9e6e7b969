/*
 * Lists the course's activities (homework) on one tab of the course play page, using paged
 * requests built from page and size. The course id comes from the host BaseCourseActivity, so
 * nothing loads unless onAttach found such a host. Each response is appended to WorkSubmitAdapter.
 * Pulling to refresh resets to page 1 and clears the adapter first, and the empty view shows
 * whenever the adapter holds no rows. Callbacks check mPtrLayout for null so that responses
 * arriving after the view is destroyed do nothing.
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
import cn.edu.pellazo.lcell.chineseculture.adapter.WorkSubmitAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.KgActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.KgActivityPage;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提交作业页展示的fragment
 */
public class CourseWorkSubmitFragment extends BaseCourseFragment {
    @BindView(R.id.rv_work_submit)
    ListView mListView;
    @BindView(R.id.ptr_work_submit)
    PtrClassicFrameLayout mPtrLayout;

    @BindView(R.id.empty)
    CustomEmptyView mEmptyView;
    Unbinder unbinder;

    private Context mContext;
    private WorkSubmitAdapter mAdapter;
    private CourseActivityListFragment.OnActivityItemClickListener mListener;
    // 页码,page>=1
    private int page = 1;
    // 分页size
    private int size = 10;
    private List<String> mList = new ArrayList<>();
    public static final String COURSE_ID = "courseId";
    private Course mCourse;
    private BaseCourseActivity mActivity;

    /**
     * Stores the context right away so mContext exists before attach. onAttach later replaces it
     * with the attached context.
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
        // Only a BaseCourseActivity host supplies the course id. For any other host mActivity
        // stays null and loadData sends no request.
        if(context instanceof BaseCourseActivity){
            mActivity = (BaseCourseActivity) mContext;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_work_submit, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        // The first load uses the current page value, which is 1 unless setCourse or a refresh
        // changed it.
        loadData(page);
        return view;

    }

    private void init() {
        mAdapter = new WorkSubmitAdapter(mContext);
        // 进行下拉刷新
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The page is reset and the adapter cleared before the request, so the refreshed
                // results replace the old rows instead of being appended.
                page = 1;
                mAdapter.clear();
                loadData(page);
            }
        });
        mListView.setAdapter(mAdapter);
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText("暂无数据");
        // The list swaps in mEmptyView whenever the adapter is empty, for example before the first
        // response or when the server returns no activities.
        mListView.setEmptyView(mEmptyView);
    }


    public void setOnActivityItemClickListener(CourseActivityListFragment.OnActivityItemClickListener listener) {
        mListener = listener;
    }

    private void loadData(int page) {
        if(null != mActivity){
            CourseService service = RetrofitClient.createApi(CourseService.class);
            service.getCourseActivity(mActivity.getCourseId(), "","",page, size)
                    .enqueue(new Callback<KgActivityPage>() {
                        @Override
                        public void onResponse(Call<KgActivityPage> call, Response<KgActivityPage> response) {
                            // ButterKnife nulls the bound fields on unbind, so a response that
                            // arrives after onDestroyView stops here.
                            if (mPtrLayout == null) {
                                return;
                            }
                            // Ends the refresh spinner on success, on an error response and on
                            // failure.
                            mPtrLayout.refreshComplete();
                            if (response.isSuccessful()) {
                                KgActivityPage kgActivityPage = response.body();
                                List<KgActivity> activityList = kgActivityPage.getContent();
                                // Rows are appended, so existing rows stay unless a refresh
                                // cleared them first; an empty page adds nothing.
                                if (activityList.size() > 0) {
                                    mAdapter.addAll(activityList);
                                }
                            } else {
                                // An error response shows a toast only to a logged-in user; when
                                // logged out it stays silent.
                                if (Utils.isLogin(getActivity())) {
                                    ToastUtil.getInstance().showToast("作业信息获取失败");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<KgActivityPage> call, Throwable t) {
                            if (mPtrLayout != null) {
                                mPtrLayout.refreshComplete();
                            }
                            // A network failure shows the toast whether or not the user is logged
                            // in.
                            ToastUtil.getInstance().showToast("作业信息获取失败");
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void setCourse(Course course) {
        mCourse = course;
        // Resets paging so the next load starts again from the first page.
        page = 1;
        if(isResumed()){
        }
    }

    /**
     * Lets newInstance supply a context before the fragment is attached.
     */
    public void setContext(Context context){
        mContext = context;
    }
}
