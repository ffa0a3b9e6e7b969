/*
 * Shows the user's homework assignments, fetched from PersonalService, in a swipe-menu list with
 * an edit mode for selecting and deleting items. Tapping an item outside edit mode downloads its
 * file and opens it. loadData fills mHomeworkList and the adapter once, in onCreate. The adapter's
 * choiceState array is indexed like mHomeworkList, so it is rebuilt each time the list changes.
 * Selection and deletion also run through the default EventBus: a ChoiceAllEntity updates the
 * select-all state, and a DeleteInfoEntity starts the one-at-a-time deletion in deleteHomework.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.MyHomeworkAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.entity.AssignmentItem;
import cn.edu.pellazo.gx.chineseculture.entity.CourseAssignmentItemPage;
import cn.edu.pellazo.gx.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.gx.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.gx.chineseculture.utils.FileUtil;
import cn.edu.pellazo.gx.chineseculture.utils.NumToCheseUtil;
import cn.edu.pellazo.gx.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import com.alviren.srlibrary.slistview.SMListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description：我的作业
 */

public class MyHomeworkActivity extends BaseMusicIconActivity {
    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.lv_swipe_menu)
    SMListView mSMListView;
    @BindView(R.id.ll_edit_bar)
    LinearLayout mEditBarLl;
    @BindView(R.id.tv_delete)
    TextView mDeleteTv;
    @BindView(R.id.cev_empty)
    CustomEmptyView mEmptyIv;
    @BindView(R.id.tv_choice)
    TextView mChoiceTv;

    /**
     * Name of the response header that downloaded homework is read from to get the file name.
     */
    public static final String CONTENT_DISPOSITION = "Content-Disposition";
    private MyHomeworkAdapter mHomeworkAdapter;
    private List<AssignmentItem> mHomeworkList;
    /**
     * True while every item is selected; toggled by the select-all button and also set by
     * ChoiceAllEntity events.
     */
    private boolean mChoiceState;
    /**
     * Row last tapped for download, or -1 before any tap; remembered so the download can be
     * retried once storage permission is granted.
     */
    private int mPosition;

    //跳转到其他界面，需要用它将context传过来，然后startActivity()
    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyHomeworkActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent_learn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration must come before any event can arrive; it is undone in onDestroy so the bus
        // does not keep a destroyed activity.
        EventBus.getDefault().register(this);

        ButterKnife.bind(this);
        initView();
        loadData();

        mSMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap only selects or deselects a row, so the download is skipped.
                if (!mHomeworkAdapter.editState) {
                    getWorksDate(position);
                    mPosition = position;
                }
            }
        });
    }

    //初始化各种view、常量等
    private void initView() {
        titleView.setTitle(getString(R.string.label_my_homework));
        titleView.setRightText(R.string.label_edit);
        titleView.setRightVisible(true);
        mChoiceState = false;
        mPosition = -1;
    }

    //请求数据
    private void loadData() {
        mHomeworkList = new ArrayList<>();
        mHomeworkAdapter = new MyHomeworkAdapter(this);
        mSMListView.setAdapter(mHomeworkAdapter);
        // The page holds whatever the service returns for these arguments; the list is loaded only
        // here, so later changes are local removals and refreshes.
        PersonalService personalService = ServiceGenerator.createService(PersonalService.class, this);
        personalService.getMyHomeworks(1, 400).enqueue(new Callback<CourseAssignmentItemPage>() {
            @Override
            public void onResponse(Call<CourseAssignmentItemPage> call, Response<CourseAssignmentItemPage> response) {
                if (response.isSuccessful()) {
                    CourseAssignmentItemPage courseAssignmentItemPage = response.body().transform();
                    List<AssignmentItem> list = courseAssignmentItemPage.getContent();
                    mHomeworkList.addAll(list);
                    // The empty view is shown only after a successful response with no items; a
                    // failed request leaves it as it was.
                    if (mHomeworkList.size() == 0) {
                        mEmptyIv.setVisibility(View.VISIBLE);
                        mEmptyIv.setEmptyImage(R.drawable.ic_empty);
                        mEmptyIv.setEmptyText(getString(R.string.toast_no_homework));
                    } else {
                        mEmptyIv.setVisibility(View.GONE);
                    }
                    // The selection array must match the list length, because getChoiceList reads
                    // choiceState[i] for each index of mHomeworkList.
                    mHomeworkAdapter.choiceState = new boolean[mHomeworkList.size()];
                    mHomeworkAdapter.initChoiceState(mHomeworkList, false);
                    mHomeworkAdapter.addAll(mHomeworkList);
                }else if (response.code()==401){
                    ToastUtil.getInstance().showToast("请先登录~");
                    startActivity(new Intent(MyHomeworkActivity.this, LoginActivity.class));
                }else {
                    ToastUtil.getInstance().showToast(getString(R.string.toast_homework_fail));
                }
                Log.i("heyn", "code1: " + response.code());
            }

            @Override
            public void onFailure(Call<CourseAssignmentItemPage> call, Throwable t) {
                ToastUtil.getInstance().showToast(getString(R.string.toast_homework_fail));
                Log.i("heyn", "code2: " + t.toString());
            }
        });
    }

    @OnClick(R.id.tv_base_operation)
    void onEditClick() {
        // With no items there is nothing to edit, so the mode is not toggled and a toast explains
        // why.
        if (mHomeworkList.size() > 0) {
            mHomeworkAdapter.editState = !mHomeworkAdapter.editState;
            if (mHomeworkAdapter.editState) {
                titleView.setRightText(getString(R.string.label_cancel));
                mEditBarLl.setVisibility(View.VISIBLE);
            } else {
                titleView.setRightText(getString(R.string.label_edit));
                // Leaving edit mode clears all selections, so a later edit session starts with
                // nothing chosen.
                mHomeworkAdapter.initChoiceState(mHomeworkList, false);
                mEditBarLl.setVisibility(View.GONE);
            }
            mHomeworkAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_edit_choice));
        }
    }

    //点击删除按钮
    @OnClick(R.id.tv_delete)
    void onDeleteClick() {
        // Only the count of chosen items is needed here; the actual deletion waits for a
        // DeleteInfoEntity event, which recomputes the chosen list at that moment.
        List<AssignmentItem> list = getChoiceList();
        if (list.size() == 0) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_choice_delete));
        } else {
            String info = String.format(getString(R.string.text_homework_message),
                    NumToCheseUtil.intTOChinese(list.size()));
            MeDeleteDialog.start(this, info);
        }
    }

    //删除选中的作业
    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity deleteInfoEntity) {
        // deleteHomework removes entries from this list as it goes, which is safe because
        // getChoiceList returns a new list.
        List<AssignmentItem> list = getChoiceList();
        deleteHomework(list, 0);
        titleView.setRightText(getString(R.string.label_edit));
        mEditBarLl.setVisibility(View.GONE);
        // The flag was true while the edit bar was showing, so flipping it here ends edit mode
        // together with the label and bar changes above.
        mHomeworkAdapter.editState = !mHomeworkAdapter.editState;
    }

    //全选/全不选
    @Subscribe
    public void onChocieState(ChoiceAllEntity choiceAllEntity) {
        if (choiceAllEntity.isChoiceState()) {
            mChoiceState = true;
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mChoiceState = false;
            mChoiceTv.setVisibility(View.GONE);
        }
    }

    //全选按钮点击事件
    @OnClick(R.id.rl_choice)
    void onChoiceClick() {
        // mChoiceState tells which way to go: from not all selected, select everything; otherwise
        // clear everything. The flag is flipped last to record the new state.
        if (!mChoiceState) {
            mHomeworkAdapter.initChoiceState(mHomeworkList, true);
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mHomeworkAdapter.initChoiceState(mHomeworkList, false);
            mChoiceTv.setVisibility(View.GONE);
        }
        mHomeworkAdapter.notifyDataSetChanged();
        mChoiceState = !mChoiceState;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; a grant retries the download for the row remembered in
        // mPosition, and a denial shows a toast.
        if (1 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mPosition != -1) {
                    getWorksDate(mPosition);
                }
            } else {
                Toast.makeText(this, getString(R.string.toast_getting_root_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private List<AssignmentItem> getChoiceList() {
        List<AssignmentItem> data = new ArrayList<>();
        for (int i = 0; i < mHomeworkList.size(); i++) {
            // Relies on choiceState having at least as many entries as mHomeworkList; every place
            // that replaces the list contents recreates the array to that size.
            if (mHomeworkAdapter.choiceState[i]) {
                data.add(mHomeworkList.get(i));
            }
        }
        return data;
    }

    /**
     * Deletes the chosen items one request at a time, recursing from each success callback so
     * requests never overlap. notAllowDelete counts items skipped because they have no laId. A
     * failed request stops the chain with a toast, refreshes the list and leaves the remaining
     * items undone.
     */
    private void deleteHomework(List<AssignmentItem> list, int notAllowDelete) {
        // Example: three chosen items where the second has no laId. The first request succeeds and
        // recursion continues; the second item is skipped with notAllowDelete = 1; the third
        // request succeeds; the empty list then shows the "not allowed" toast with 1.
        if (list.size() > 0) {
            AssignmentItem item = list.get(0);
            String courseId = null;
            if (item.getActivity() != null && item.getActivity().getKg() != null) {
                courseId = item.getActivity().getKg().getId();
            }
            if (courseId == null) {
                // When the item has no course, the literal text "(null)" is sent as the course id.
                courseId = "(null)";
            }
            String laId = item.getLaId();
            if (laId != null) {
                PersonalService personalService = ServiceGenerator.createService(PersonalService.class, this);
                personalService.deleteMyHomeWork(courseId, laId, item.getId()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // Removing from both lists keeps them in step: the chosen list drives
                            // the recursion, and mHomeworkList is what the adapter is refreshed
                            // from at the end.
                            list.remove(0);
                            mHomeworkList.remove(item);
                            deleteHomework(list, notAllowDelete);
                        } else {
                            ToastUtil.getInstance().showToast(getString(R.string.toast_delete_fail));
                            // On failure the refresh happens here rather than in the final branch,
                            // so rows already deleted disappear and the remaining ones stay, all
                            // unselected.
                            mHomeworkAdapter.choiceState = new boolean[mHomeworkList.size()];
                            mHomeworkAdapter.initChoiceState(mHomeworkList, false);
                            mHomeworkAdapter.clearAddAll(mHomeworkList);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtil.getInstance().showToast(getString(R.string.toast_delete_fail));
                        mHomeworkAdapter.choiceState = new boolean[mHomeworkList.size()];
                        mHomeworkAdapter.initChoiceState(mHomeworkList, false);
                        mHomeworkAdapter.clearAddAll(mHomeworkList);
                    }
                });
            } else {
                // Items without a laId are dropped from the chosen list but kept in mHomeworkList,
                // so they remain visible after the refresh.
                list.remove(0);
                deleteHomework(list, notAllowDelete + 1);
            }
        } else {
            if (notAllowDelete != 0) {
                ToastUtil.getInstance().showToast(String.format(getString(R.string.toast_not_allow_delete), notAllowDelete));
            } else
                ToastUtil.getInstance().showToast(getString(R.string.toast_delete_success));
            // The final refresh rebuilds the selection array for the shorter list before handing
            // the list to the adapter.
            mHomeworkAdapter.choiceState = new boolean[mHomeworkList.size()];
            mHomeworkAdapter.initChoiceState(mHomeworkList, false);
            mHomeworkAdapter.clearAddAll(mHomeworkList);

            if (mHomeworkList.size() == 0) {
                mEmptyIv.setVisibility(View.VISIBLE);
                mEmptyIv.setEmptyImage(R.drawable.ic_empty);
                mEmptyIv.setEmptyText(getString(R.string.toast_no_homework));
            } else {
                mEmptyIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps only the part after the last '/' or '\' so a header-supplied name cannot point into
     * another directory. Example: "a/b\c.pdf" gives max(1, 3) + 1 = 4, so the result is "c.pdf". A
     * name with no separator gives max(-1, -1) + 1 = 0 and is returned whole. Empty, "." and ".."
     * results become null.
     */
    private static String getBaseFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    /**
     * Downloads and opens the homework file for the given row. Only items with a laId are
     * downloaded; when there is neither a laId nor a file id, a toast says the item cannot be
     * checked.
     */
    private void getWorksDate(int position) {
        final AssignmentItem item = mHomeworkList.get(position);
        String courseId = null;
        String resourceId = null;
        if (item.getActivity() != null && item.getActivity().getKg() != null) {
            courseId = item.getActivity().getKg().getId();
        }
        if (item.getFile() != null) {
            resourceId = item.getFile().getId();
        }
        String laId = item.getLaId();

        if (courseId == null) {
            courseId = "(null)";
        }
        if (laId != null) {
            Log.i("heyn", "item: " + new Gson().toJson(item));
            // Without storage permission, the download is not started; the permission request's
            // result comes back through onRequestPermissionsResult, which retries with mPosition.
            if (PermissionUtil.hasStoragePermission(this)) {
                PersonalService personalService = ServiceGenerator.createService(PersonalService.class, this);
                //下载作业
                personalService.downloadMyHomeWork(courseId, laId, item.getId(), true).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            //通过响应首部的“content-disposition”可以获取到要下载的文件名字
                            String fileHead = response.headers().get(CONTENT_DISPOSITION);
                            // The header value is parsed by FileUtil.getHeadFilename and then
                            // reduced to a bare file name before it is used for saving.
                            String fileName = getBaseFileName(FileUtil.getHeadFilename(fileHead));
                            String filePath = null;
                            try {
                                // A save failure is logged, and a null filePath is reported
                                // instead of being opened.
                                filePath = FileUtil.saveToSDCard(fileName, response.body().bytes());
                            } catch (Exception e) {
                                Log.i("heyn", "error");
                            }
                            if (filePath == null) {
                                ToastUtil.getInstance().showToast(getString(R.string.toast_homework_download_fail));
                                return;
                            }
                            try {
                                // The saved file is opened through an intent; if no installed app
                                // can handle it, the user gets a toast instead of a crash.
                                startActivity(FileUtil.openFile(filePath));
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.getInstance().showToast(getString(R.string.toast_no_app_for_file));
                            }
                        } else {
                            ToastUtil.getInstance().showToast(getString(R.string.toast_homework_download_fail));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtil.getInstance().showToast(getString(R.string.toast_homework_download_fail));
                    }
                });
            } else {
                PermissionUtil.getStoragePermissions(this);
            }
        } else {
            if (resourceId == null) {
                ToastUtil.getInstance().showToast(getString(R.string.toast_cannot_check));
            }
        }
    }
}
