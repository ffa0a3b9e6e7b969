/*
 * Lists course notes for the content shown in a CoursePlayActivity. onCreateView binds the views,
 * and init adds a header switch, the adapter and a pull-to-refresh handler. loadData requests one
 * page of notes for mCourse and the activity's content id, passing "my", then appends the result
 * to the adapter. onResume, pull-to-refresh and setCourse all call loadData, and it only sends a
 * request while the fragment is resumed and both ids are present.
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
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.CourseNotesAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNote;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNotePage;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import com.suke.widget.SwitchButton;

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
 * 笔记信息
 */


public class NotesFragment extends BaseCourseFragment {

    private Context mContext;
    /**
     * Set only when the host is a CoursePlayActivity. loadData reads it unguarded, so the fragment
     * requires that host.
     */
    private CoursePlayActivity mActivity;

    @BindView(R.id.lv_notes)
    ListView mListView;
    @BindView(R.id.ptr_course_note)
    PtrClassicFrameLayout mPtrLayout;

    private SwitchButton mSwitchButton;

    private Course mCourse;
    private CourseNotesAdapter mAdapter;

    private boolean isPrivate = false;

    Unbinder unbinder;

    private List<CourseNote> mList;

    /**
     * Passed to every loadData call. Pull-to-refresh resets it to 1.
     */
    private int page = 1;
    private int size = 10;

    public NotesFragment() {
        // Required empty public constructor
    }

    public static NotesFragment newInstance(){
        return new NotesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if(context instanceof CoursePlayActivity){
            mActivity = (CoursePlayActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notes,container,false);
        unbinder= ButterKnife.bind(this,v);
        init();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume clears the adapter before loading the first page again.
        mAdapter.clear();
        loadData(page);
    }

    private void init(){
        mList = new ArrayList<CourseNote>();
        // The header is inflated against mListView without attaching so it gets list layout
        // params, and it is added before setAdapter.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_list_course_note,mListView,false);
        mSwitchButton = (SwitchButton) headerView.findViewById(R.id.swb_download);
        mListView.addHeaderView(headerView);

        mAdapter = new CourseNotesAdapter(mContext);
        mListView.setAdapter(mAdapter);

        // Switching only flips the adapter's setMy flag. No new request is made.
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    mAdapter.setMy(true);
                }else {
                    mAdapter.setMy(false);
                }
            }
        });

        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                page = 1;
                // Clearing first makes the refreshed page replace the rows instead of appending to
                // them.
                mAdapter.clear();
                loadData(page);
                // Closes the refresh indicator after 2000 ms even if no response arrives. A
                // successful response closes it sooner.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frame.refreshComplete();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 获取笔记信息
     * */
    private void loadData(int page){

        // Before resume this does nothing. onResume then clears the adapter and loads.
        if(isResumed()){
            String contentId = mActivity.getContentId();
            if((mCourse != null) && (contentId != null)){
                CourseService service = ServiceGenerator.createService(CourseService.class, mContext);
                service.getCourseNotes(mCourse.getId(), contentId, "my", page, size).enqueue(new Callback<CourseNotePage>() {
                    @Override
                    public void onResponse(Call<CourseNotePage> call, Response<CourseNotePage> response) {
                        if(response.isSuccessful()){
                            // mPtrLayout is null once the views are unbound, for a response that
                            // arrives after onDestroyView.
                            if(mPtrLayout != null){
                                mPtrLayout.refreshComplete();
                            }
                            CourseNotePage body = response.body();
                            // transform runs before getContent is read.
                            body.transform();
                            List<CourseNote> notes = body.getContent();
                            if(notes != null){
                                // Gives the adapter the course id each time rows are added.
                                mAdapter.setCourseId(mCourse.getId());
                                mAdapter.addAll(notes);
                            }
                        }else {
                            // Error responses and transport failures show the same toast.
                            ToastUtil.getInstance().showToast(R.string.toast_course_note_failure);
                        }
                    }

                    @Override
                    public void onFailure(Call<CourseNotePage> call, Throwable t) {
                        ToastUtil.getInstance().showToast(R.string.toast_course_note_failure);
                    }
                });
            }
        }
    }

    @Override
    public void setCourse(Course course) {
        // If the fragment is resumed this loads immediately. A later onResume clears and loads the
        // page again.
        mCourse = course;
        loadData(page);
    }
}
