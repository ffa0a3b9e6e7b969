/*
 * Shows the user's favorite courses in a swipe-menu list and lets them select courses and remove
 * them from favorites. onCreate binds the views, registers with EventBus and requests page 1 of
 * the favorites with size 400. The response replaces mCourseInfoList and sizes the adapter's
 * choiceState array to match. The edit button toggles the adapter's editState and the edit bar,
 * select-all checks every entry, and delete collects the checked courses and opens MeDeleteDialog.
 * onDeleteEvent, run when a DeleteInfoEntity is posted on the bus, sends the cancel request.
 * choiceState[i] always refers to mCourseInfoList.get(i), so both are rebuilt together after each
 * load or removal.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.MyCollectionAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CoursePage;
import cn.edu.pellazo.gx.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.gx.chineseculture.utils.NumToCheseUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import com.alviren.srlibrary.slistview.SMListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的收藏
 */

public class MyCollectionActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_edit)
    TextView mEditTv;
    @BindView(R.id.lv_swipe_menu)
    SMListView mSMListView;
    @BindView(R.id.ll_edit_bar)            //编辑栏
    LinearLayout mEditBarLl;
    @BindView(R.id.tv_all_choice)
    TextView mChoiceTv;
    @BindView(R.id.tv_delete)
    TextView mDeleteTv;
    private MyCollectionAdapter mCollectionAdapter;
    private List<Course> mCourseInfoList;

    /**
     * Static launcher; the screen needs no extras.
     */
    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyCollectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as MyDynamicActivity; here tv_edit is the edit toggle and tv_delete
        // cancels favorites.
        setContentView(R.layout.activity_recent_learn);
        // Binding must come before initView and setAdapter, which read the bound fields.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy, so onDeleteEvent only receives events while
        // this activity exists.
        EventBus.getDefault().register(this);
        initView();
        // An empty list until the response arrives lets onEditClick and getChoiceList run without
        // a null list.
        mCourseInfoList = new ArrayList<>();
        mCollectionAdapter = new MyCollectionAdapter(this);
        mSMListView.setAdapter(mCollectionAdapter);
        // One request for page 1 with size 400 loads everything this screen shows. The callbacks
        // update the list and the adapter on return.
        ServiceGenerator.createService(PersonalService.class, this).getMyCourseFavorites(1, 400).
                enqueue(new Callback<CoursePage>() {
                    @Override
                    public void onResponse(Call<CoursePage> call, Response<CoursePage> response) {
                        if (response.isSuccessful()) {
                            CoursePage coursePage = response.body();
                            // Replaces the initial empty list with the server's content.
                            mCourseInfoList = coursePage.getContent();
                            // The array gets one flag per course. For example, 5 courses give 5
                            // flags, so index i in choiceState matches index i in mCourseInfoList.
                            mCollectionAdapter.choiceState = new boolean[mCourseInfoList.size()];
                            // Passed false here and when leaving edit mode, and true on
                            // select-all.
                            mCollectionAdapter.initChoiceState(mCourseInfoList, false);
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
        // The row position is used directly as an index into mCourseInfoList.
        mSMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Course course = mCourseInfoList.get(position);
                // Opens playback with the course id, its progress converted to an int, and whether
                // Utils judges the course to be audio.
                CoursePlayActivity.start(MyCollectionActivity.this, course.getId(), course.getProgress().intValue(), Utils.isAudio(course));
            }
        });
    }

    private void initView() {
        // An empty toolbar title leaves mTitleTv as the only visible title.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mDeleteTv.setText(getString(R.string.text_cancel_collection));
        mTitleTv.setText(getString(R.string.label_my_collection));
    }

    @OnClick(R.id.tv_edit)      //编辑
    void onEditClick() {
        // With no favorites, edit mode cannot be entered and a toast is shown instead.
        if (mCourseInfoList.size() > 0) {
            mCollectionAdapter.editState = !mCollectionAdapter.editState;
            if (mCollectionAdapter.editState) {
                mEditTv.setText(getString(R.string.label_cancel));
                mEditBarLl.setVisibility(View.VISIBLE);
            } else {
                mEditTv.setText(getString(R.string.label_edit));
                // Leaving edit mode resets every choice to false, so the next time edit mode is
                // entered nothing is checked.
                mCollectionAdapter.initChoiceState(mCourseInfoList, false);
                mEditBarLl.setVisibility(View.GONE);
            }
            // Redraws the rows so they reflect the new editState and choices.
            mCollectionAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_edit_choice));
        }
    }

    @OnClick(R.id.tv_delete)      //删除(取消收藏)
    void onDeleteClick() {
        List<Course> courseList = getChoiceList();
        // With nothing checked, only a toast is shown and no dialog opens.
        if (courseList.size() == 0) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_choice_collection));
        } else {
            // The checked count is turned into Chinese numerals by intTOChinese and inserted into
            // the message. For example, 3 checked courses pass intTOChinese(3).
            String msg = String.format(getString(R.string.text_collection_message), NumToCheseUtil.intTOChinese(courseList.size()));
            MeDeleteDialog.start(this, msg);
        }
    }

    //删除的msg
    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity entity) {
        // Recomputes the checked courses at confirmation time instead of reusing the list built in
        // onDeleteClick.
        cancelFavorites(getChoiceList());
    }

    @OnClick(R.id.tv_all_choice)      //全选
    void onChoiceClick() {
        // Select-all only sets choices to true. Choices are cleared by leaving edit mode.
        mCollectionAdapter.initChoiceState(mCourseInfoList, true);
        mCollectionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further DeleteInfoEntity events from reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    //获得选中的项
    private List<Course> getChoiceList() {
        // Walks mCourseInfoList by index and reads the matching flag. For example, 4 courses with
        // flags {true, false, true, false} return courses 0 and 2.
        List<Course> courseInfo = new ArrayList<>();
        for (int i = 0; i < mCourseInfoList.size(); i++) {
            if (mCollectionAdapter.choiceState[i])
                courseInfo.add(mCourseInfoList.get(i));
        }
        return courseInfo;
    }

    //删除收藏
    private void cancelFavorites(final List<Course> courseList) {
        // Only the course ids are sent to the server.
        List<String> list = new ArrayList<>();
        for (Course course : courseList) {
            list.add(course.getId());
        }
        ServiceGenerator.createService(PersonalService.class, this).cancelMyFavoriteList(list).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Local state changes only on success; on failure the list and the choices
                        // stay as they were.
                        if (response.isSuccessful()) {
                            mEditTv.setText(getString(R.string.label_edit));
                            mEditBarLl.setVisibility(View.GONE);
                            for (Course course : courseList) {
                                // Removes the same Course objects that getChoiceList took from
                                // this list.
                                mCourseInfoList.remove(course);
                            }
                            // Flips editState, which turns edit mode off when the delete came from
                            // edit mode, matching the label and edit-bar reset above.
                            mCollectionAdapter.editState = !mCollectionAdapter.editState;
                            // The array is resized after removal. For example, 5 courses minus 2
                            // removed give 3 flags, keeping indices aligned.
                            mCollectionAdapter.choiceState = new boolean[mCourseInfoList.size()];
                            mCollectionAdapter.initChoiceState(mCourseInfoList, false);
                            // Replaces the adapter's contents with the shortened list.
                            mCollectionAdapter.clearAddAll(mCourseInfoList);
                            ToastUtil.getInstance().showToast(getString(R.string.toast_cancel_collection_success));
                        } else {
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
