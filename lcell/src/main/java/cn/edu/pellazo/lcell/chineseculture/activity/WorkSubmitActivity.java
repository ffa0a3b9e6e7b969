/*
 * Shows a pull-to-refresh list of assignment titles for the course whose id arrives in the
 * "courseId" extra. onCreate binds the views, reads the id, sets up the toolbar and refresh
 * handler, adds a header row and then requests page 1. Each request goes through CourseService
 * asynchronously. A successful response appends the titles to mList and sets a fresh ArrayAdapter
 * over it, and both success and failure end the refresh animation. A refresh clears the list and
 * reloads page 1 after a delay.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseToolbarActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.AssignmentActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.AssignmentItem;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkSubmitActivity extends BaseToolbarActivity {
    private static final String TAG = "WorkSubmitActivity";
    /**
     * Extra key shared by start and onCreate; callers must pass the course id through start or
     * through an intent that uses this key.
     */
    public static final String EXTRA_SEARCH_ID = "courseId";
    private String courseId;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ptr_work_submit_detail)
    PtrClassicFrameLayout mPtrLayout;

    @BindView(R.id.lv_work_submit)
    ListView mListView;
    private List<String> mList = new ArrayList<>();
    /**
     * Page number sent with each request; it starts at 1 and is set back to 1 on every refresh.
     * size fixes the page size at 10 items.
     */
    private int page = 1;
    private int size = 10;

    /**
     * @param courseId 标识符
     */
    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, WorkSubmitActivity.class);
        intent.putExtra(EXTRA_SEARCH_ID, courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_submit);
        ButterKnife.bind(this);
        courseId = getIntent().getStringExtra(EXTRA_SEARCH_ID);
        init();
        // The header is added before loadData sets any adapter; on older platform versions
        // ListView accepts header views only before an adapter is set.
        addHeader();
        loadData(page);
    }

    private void init() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh can start only when the list content is at its top and can be pulled
                // down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                mList.clear();
                // Setting an adapter over the emptied list clears the rows at once, so old titles
                // are not shown during the wait.
                mListView.setAdapter(new ArrayAdapter<>(WorkSubmitActivity.this, android.R.layout.simple_list_item_1, mList));
                // loadData runs 2000 ms later on the UI thread through the frame's handler, so the
                // refresh indicator stays visible at least that long.
                frame.postDelayed(() -> loadData(page), 2000);
            }
        });
    }

    private void addHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_work_submit_list, mListView, false);
        mListView.addHeaderView(headerView);
    }

    private void loadData(int page) {
        CourseService service = ServiceGenerator.createService(CourseService.class, this);
        // Passes the course id, an empty string, the requested page and the page size of 10 to
        // getWorkSubmit.
        Call<AssignmentActivity> call = service.getWorkSubmit(courseId, "", page, size);
        //异步请求
        call.enqueue(new Callback<AssignmentActivity>() {
            @Override
            public void onResponse(Call<AssignmentActivity> call, Response<AssignmentActivity> response) {
                // The refresh indicator is stopped on every response and on failure.
                mPtrLayout.refreshComplete();
                if (response.isSuccessful()) {
                    AssignmentActivity assignmentActivity = response.body();
                    // The page's assignments are listed by title under the header.
                    for (AssignmentItem item : assignmentActivity.getAssignments().getContent()) {
                        mList.add(item.getTitle());
                    }
                    // A new adapter is set rather than notifying the old one. Because of the
                    // header, the first title sits at list position 1.
                    mListView.setAdapter(new ArrayAdapter<>(WorkSubmitActivity.this, android.R.layout.simple_list_item_1, mList));
                } else {
                    ToastUtil.getInstance().showToast(TAG + "详情获取失败");
                }
            }

            @Override
            public void onFailure(Call<AssignmentActivity> call, Throwable t) {
                mPtrLayout.refreshComplete();
                ToastUtil.getInstance().showToast(TAG + "详情onFailure获取失败");
            }
        });
    }

}
