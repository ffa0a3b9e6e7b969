/*
 * Lists course notes for the content playing in the host activity, with a header switch and
 * pull-to-refresh. Notes are fetched a page at a time through getCourseNotes and appended to a
 * CourseNotesAdapter. onResume and pull-to-refresh both reset to page 1 and clear the adapter
 * before loading. A load needs the fragment to be resumed, a course from setCourse and a content
 * id from the host, which must be a CoursePlayActivity.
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
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.CourseNotesAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNote;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNotePage;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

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

public class NotesFragment extends BaseCourseFragment {


    Unbinder unbinder;
    @BindView(R.id.lv_notes)
    ListView mListView;
    @BindView(R.id.ptr_course_note)
    PtrClassicFrameLayout mPtrLayout;

    private Context mContext;
    private Course mCourse;
    private CourseNotesAdapter mAdapter;
    /**
     * Set only when the host is a CoursePlayActivity. loadData reads the content id from it once
     * the fragment is resumed.
     */
    private CoursePlayActivity mActivity;
    private List<CourseNote> mList;
    private boolean isPrivate = false;
    private SwitchButton mSwitchButton;
    /**
     * Starts at 1, and this class only ever sets it back to 1.
     */
    private int page = 1;
    private int size = 10;

    public static NotesFragment newInstance() {
        return new NotesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof CoursePlayActivity) {
            mActivity = (CoursePlayActivity) context;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes, container, false);
        unbinder = ButterKnife.bind(this, view);
        // init needs mListView and mPtrLayout to be bound, so it runs after ButterKnife.bind.
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 and empties the adapter first, so the reloaded page replaces the
        // rows instead of being appended.
        page = 1;
        mAdapter.clear();
        loadData(page);
    }

    private void init() {
        mList = new ArrayList<>();
        // The header is inflated against mListView to get layout parameters but is not attached.
        // addHeaderView adds it, and it is added before setAdapter, which older ListView versions
        // require.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_list_course_note, mListView, false);
        mSwitchButton = (SwitchButton) headerView.findViewById(R.id.swb_download);
        mListView.addHeaderView(headerView);
        mAdapter = new CourseNotesAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The switch only sets a flag on the adapter and does not reload.
                if (isChecked) {
                    mAdapter.setMy(true);
                } else {
                    mAdapter.setMy(false);
                }
            }
        });
	mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                page = 1;
                mAdapter.clear();
                loadData(page);
                // Ends the refresh indicator after two seconds even if no reply arrives; a
                // successful reply ends it sooner.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frame.refreshComplete();
                    }
                }, 2000L);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void loadData(int page) {
        // Before resume, setCourse only records the course, and onResume loads it later.
        if (!isResumed()) {
            return;
        }
        String storyId = mActivity.getContentId();
        if (mCourse == null || storyId == null) {
            return;
        }
        CourseService courseService = ServiceGenerator.createService(CourseService.class, mContext);
        // The page argument shadows the field. "my" and size are sent as they stand.
        courseService.getCourseNotes(mCourse.getId(), storyId, "my", page, size).enqueue(new Callback<CourseNotePage>() {
            @Override
            public void onResponse(Call<CourseNotePage> call, Response<CourseNotePage> response) {
                if (response.isSuccessful()) {
		    if (mPtrLayout != null) {
		        mPtrLayout.refreshComplete();
		    }
                    CourseNotePage notePage = response.body();
                    notePage.transform();
                    List<CourseNote> notes = notePage.getContent();
                    if (notes != null) {
                        // The course id is given to the adapter before the rows are added.
                        mAdapter.setCourseId(mCourse.getId());
                        // The notes are appended without clearing. Only the refresh and resume
                        // paths clear first, so repeated loads add duplicate rows.
                        mAdapter.addAll(notes);
                    }
                } else {
                    ToastUtil.getInstance().showToast(R.string.toast_course_note_failure);
                }
            }

            @Override
            public void onFailure(Call<CourseNotePage> call, Throwable t) {
                ToastUtil.getInstance().showToast(R.string.toast_course_note_failure);
            }
        });
    }

    @Override
    public void setCourse(Course course) {
        // When the fragment is already resumed this loads at once; otherwise the isResumed check
        // in loadData leaves the load to onResume.
        mCourse = course;
        loadData(page);
    }
}
