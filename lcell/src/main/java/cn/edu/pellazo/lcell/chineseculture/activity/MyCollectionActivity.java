/*
 * Lists the user's favorite courses and lets them select some and remove them from favorites
 * through a network call. onCreate binds views, registers with EventBus and fetches the favorites
 * asynchronously into mCourseInfoList and the adapter. The adapter's choiceState flags match
 * mCourseInfoList by index, and getChoiceList reads both together, so both are resized and reset
 * together whenever the list changes. Tapping delete only shows a confirmation dialog with the
 * selected count. The cancel request runs from onDeleteEvent when a DeleteInfoEntity arrives on
 * the default EventBus; on success the removed courses leave the list, edit mode ends and the
 * adapter is refilled.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.MyCollectionAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CoursePage;
import cn.edu.pellazo.lcell.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.utils.NumToCheseUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import com.alviren.srlibrary.slistview.SMListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCollectionActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_edit)
    TextView mEditTv;
    @BindView(R.id.lv_swipe_menu)
    SMListView mSMListView;
    @BindView(R.id.ll_edit_bar)
    LinearLayout mEditBarLl;
    @BindView(R.id.tv_all_choice)
    TextView mChoiceTv;
    @BindView(R.id.tv_delete)
    TextView mDeleteTv;

    /**
     * Courses in display order; list positions and choiceState indices both refer to this list. It
     * starts empty, so onEditClick shows its toast until the response has arrived.
     */
    private List<Course> mCourseInfoList;
    private MyCollectionAdapter mCollectionAdapter;

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyCollectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_learn);
        ButterKnife.bind(this);
        // Needed for onDeleteEvent to receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initView();

        mCourseInfoList = new ArrayList<>();
        mCollectionAdapter = new MyCollectionAdapter(this);
        mSMListView.setAdapter(mCollectionAdapter);

       // The request is enqueued and its callback arrives later, so the click handlers can run
       // while mCourseInfoList is still the empty initial list.
       ServiceGenerator.createService(PersonalService.class, this).getMyCourseFavorites(1, 400).enqueue(new Callback<CoursePage>() {
            @Override
            public void onResponse(Call<CoursePage> call, Response<CoursePage> response) {
                if (response.isSuccessful()) {
                    CoursePage coursePage = response.body();
                    mCourseInfoList = coursePage.getContent();
                    // The flag array is sized to the new list before initChoiceState, so flag i
                    // matches course i; 5 courses give a 5-element array, all set to false.
                    mCollectionAdapter.choiceState = new boolean[mCourseInfoList.size()];
                    mCollectionAdapter.initChoiceState(mCourseInfoList, false);
                    // The adapter is filled from the same list, which keeps adapter positions
                    // equal to indices into mCourseInfoList.
                    mCollectionAdapter.addAll(mCourseInfoList);
                } else {
                    ToastUtil.getInstance().showToast(getString(R.string.toast_my_favorite_failure));
                }
            }

            @Override
            public void onFailure(Call<CoursePage> call, Throwable t) {
                ToastUtil.getInstance().showToast(getString(R.string.toast_my_favorite_failure));
            }
        });

        mSMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the click position as an index into mCourseInfoList, which holds only
                // because the adapter shows that list in the same order; the boxed progress is
                // unboxed with intValue.
                Course course = mCourseInfoList.get(position);
                CoursePlayActivity.start(MyCollectionActivity.this, course.getId(), course.getProgress().intValue(), Utils.isAudio(course));
            }
        });
    }

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mDeleteTv.setText(getString(R.string.text_cancel_collection));
        mTitleTv.setText(getString(R.string.label_my_collection));
    }

    @OnClick(R.id.tv_edit)
    void onEditClick() {
        // Edit mode can only be toggled when there is at least one course.
        if (mCourseInfoList.size() > 0) {
            mCollectionAdapter.editState = !mCollectionAdapter.editState;
            if (mCollectionAdapter.editState) {
                mEditTv.setText(getString(R.string.label_cancel));
                mEditBarLl.setVisibility(View.VISIBLE);
            } else {
                mEditTv.setText(getString(R.string.label_edit));
                // Leaving edit mode sets every flag back to false, so selections do not carry over
                // to the next edit session.
                mCollectionAdapter.initChoiceState(mCourseInfoList,false);
                mEditBarLl.setVisibility(View.GONE);
            }
            mCollectionAdapter.notifyDataSetChanged();
        }else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_edit_choice));
        }
    }

    @OnClick(R.id.tv_delete)
    void onDeleteClick() {
        List<Course> courseList = getChoiceList();
        if (courseList.size() == 0) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_choice_collection));
        } else {
            // The selected count is converted by NumToCheseUtil.intTOChinese and inserted into the
            // dialog's message template.
            String msg = String.format(getString(R.string.text_collection_message), NumToCheseUtil.intTOChinese(courseList.size()));
            MeDeleteDialog.start(this, msg);
        }
    }

    /**
     * Recomputes the selection when the event arrives instead of reusing the list built in
     * onDeleteClick.
     */
    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity entity) {
        cancelFavorites(getChoiceList());
    }

    @OnClick(R.id.tv_all_choice)
    void onChoiceClick() {
        // Sets every flag to true rather than toggling, so pressing it again leaves everything
        // selected.
        mCollectionAdapter.initChoiceState(mCourseInfoList,true);
        mCollectionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the courses whose flag is true, in list order; flags [true, false, true] select
     * courses 0 and 2. It expects choiceState to be at least as long as mCourseInfoList.
     */
    private List<Course> getChoiceList() {
        List<Course> courseInfo = new ArrayList<>();
        for (int i = 0;i<mCourseInfoList.size();i++) {
            if (mCollectionAdapter.choiceState[i]) {
                courseInfo.add(mCourseInfoList.get(i));
            }
        }
        return courseInfo;
    }

    private void cancelFavorites(final List<Course> courseList) {
        // Only the course IDs are sent to the server.
        List<String> list = new ArrayList<>();
        for (Course course1:courseList){
            list.add(course1.getId());
        }
        ServiceGenerator.createService(PersonalService.class, this).cancelMyFavoriteList(list).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    mEditTv.setText(getString(R.string.label_edit));
                    mEditBarLl.setVisibility(View.GONE);
                    // List.remove(Object) drops the first element equal to each deleted course.
                    for (Course course : courseList){
                        mCourseInfoList.remove(course);
                    }
                    // Deletion is started from edit mode, so flipping the flag here returns to
                    // normal mode, matching the label and hidden bar set above.
                    mCollectionAdapter.editState = !mCollectionAdapter.editState;
                    // Rebuilt at the reduced size; 5 courses with 2 removed leave 3 flags, all
                    // false.
                    mCollectionAdapter.choiceState = new boolean[mCourseInfoList.size()];
                    mCollectionAdapter.initChoiceState(mCourseInfoList,false);
                    mCollectionAdapter.clearAddAll(mCourseInfoList);
                    ToastUtil.getInstance().showToast(getString(R.string.toast_cancel_collection_success));
                }else{
                    ToastUtil.getInstance().showToast(getString(R.string.toast_cancel_collection_fail));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.getInstance().showToast(getString(R.string.toast_cancel_collection_fail));
            }
        });
    }

}
