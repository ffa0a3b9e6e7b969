/*
 * Shows the user's homework items in a swipe list, opens one by downloading its file, and deletes
 * a selected group. loadData fills mHomeworkList from a single request and hands the same items to
 * the adapter, together with a choiceState array indexed like the list. Edit mode, toggled by the
 * edit button, stops row taps from opening items and shows the delete bar. The delete button shows
 * a dialog, and a DeleteInfoEntity posted on EventBus starts a delete chain that sends one request
 * at a time. Opening a file needs storage permission; mPosition remembers the tapped row so the
 * permission result can retry it.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.MyHomeworkAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.AssignmentItem;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseAssignmentItemPage;
import cn.edu.pellazo.lcell.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.utils.FileUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.NumToCheseUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import com.alviren.srlibrary.slistview.SMListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能描述：任务页面
 */

public class MyHomeworkActivity extends BaseMusicIconActivity {
    /**
     * Name of the response header from which getWorksDate reads the downloaded file's name.
     */
    public static final String CONTENT_DISPOSITION = "Content-Disposition";

    /**
     * Items as loaded from the server, in the same order as the adapter's choiceState flags, so
     * getChoiceList pairs them by index; deletions remove from this list, which is then pushed
     * back into the adapter.
     */
    private List<AssignmentItem> mHomeworkList;
    private MyHomeworkAdapter mHomeworkAdapter;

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
    @BindView(R.id.tv_delete)
    TextView mDeleteTv;
    @BindView(R.id.cev_empty)
    CustomEmptyView mEmptyIv;
    @BindView(R.id.tv_choice)
    TextView mChoiceTv;
    /**
     * Whether everything is currently selected; onChoiceClick flips it and ChoiceAllEntity events
     * set it, and it decides whether the next select-all click selects or clears.
     */
    private boolean mChoiceState;
    /**
     * Row last tapped for opening, or -1 before any tap; kept so a granted storage permission can
     * retry that row's download.
     */
    private int mPosition;

    /**
     * Launches the screen with no extras; onCreate loads the list from the network.
     */
    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyHomeworkActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every view id bound by the fields above.
        return R.layout.activity_recent_learn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so delete and select-all events are received; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Binding must come before initView, which uses the toolbar and title views.
        ButterKnife.bind(this);
        initView();
        loadData();
        /**
         * 点击显示
         */
        mSMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap does not open the item.
                if (!mHomeworkAdapter.editState) {
                    getWorksDate(position);
                    // Stored even when the download waits on a permission request, so
                    // onRequestPermissionsResult can retry this row.
                    mPosition = position;
                }
            }
        });
    }

    private void initView() {
        // Clearing the toolbar title leaves mTitleTv as the visible heading.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.label_my_homework));
        mChoiceState = false;
        mPosition = -1;
    }

    private void loadData() {
        // A fresh list on each load; the callback appends to it, so a repeated load starts from
        // empty.
        mHomeworkList = new ArrayList<>();
        mHomeworkAdapter = new MyHomeworkAdapter(this);
        mSMListView.setAdapter(mHomeworkAdapter);
        PersonalService service = ServiceGenerator.createService(PersonalService.class, this);
        // One request with the fixed arguments 1 and 400; no further pages are requested.
        service.getMyHomeworks(1, 400)
                .enqueue(new retrofit2.Callback<CourseAssignmentItemPage>() {
                    @Override
                    public void onResponse(Call<CourseAssignmentItemPage> call, Response<CourseAssignmentItemPage> response) {
                        if (response.isSuccessful()) {
                            CourseAssignmentItemPage itemPage = response.body().transform();
                            List<AssignmentItem> itemList = itemPage.getContent();
                            for (AssignmentItem item : itemList) {
                                mHomeworkList.add(item);
                            }
                            if (mHomeworkList.size() == 0) {
                                mEmptyIv.setVisibility(View.VISIBLE);
                                mEmptyIv.setEmptyImage(R.drawable.ic_empty);
                                mEmptyIv.setEmptyText(getString(R.string.toast_no_homework));
                            } else {
                                mEmptyIv.setVisibility(View.GONE);
                            }
                            // choiceState is sized to the list before initChoiceState, so each
                            // item has a flag; getChoiceList depends on both having the same
                            // length.
                            mHomeworkAdapter.choiceState = new boolean[mHomeworkList.size()];
                            mHomeworkAdapter.initChoiceState(mHomeworkList, false);
                            mHomeworkAdapter.addAll(mHomeworkList);
                        } else if (response.code() == 401) {
                            ToastUtil.getInstance().showToast("请先登录~");
                            startActivity(new Intent(MyHomeworkActivity.this, LoginActivity.class));
                        } else {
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

    @OnClick(R.id.tv_edit)//编辑
    void onEditClick() {
        // With no items, edit mode cannot be entered and a toast says so.
        if (mHomeworkList.size() > 0) {
            mHomeworkAdapter.editState = !mHomeworkAdapter.editState;
            if (mHomeworkAdapter.editState) {
                mEditTv.setText(getString(R.string.label_cancel));
                mEditBarLl.setVisibility(View.VISIBLE);
            } else {
                mEditTv.setText(getString(R.string.label_edit));
                // Leaving edit mode resets every flag to false so the next entry starts
                // unselected.
                mHomeworkAdapter.initChoiceState(mHomeworkList, false);
                mEditBarLl.setVisibility(View.GONE);
            }
            mHomeworkAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_edit_choice));
        }
    }

    @OnClick(R.id.tv_delete)//删除
    void onDeleteClick() {
        List<AssignmentItem> itemList = getChoiceList();
        if (itemList.size() == 0) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_choice_delete));
        } else {
            // Example: with three rows selected, the count 3 is converted by
            // NumToCheseUtil.intTOChinese before being put into the dialog message.
            String msg = String.format(getString(R.string.text_homework_message),
                    NumToCheseUtil.intTOChinese(itemList.size()));
            MeDeleteDialog.start(this, msg);
        }
    }

    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity entity) {
        // Selections are read at the time the event arrives, not when the delete button was
        // pressed.
        List<AssignmentItem> courseList = getChoiceList();
        int count = 0;
        // Starts with zero skipped items; the requests run asynchronously, so the UI changes below
        // happen before any delete finishes.
        deleteHomework(courseList, count);
        mEditTv.setText(getString(R.string.label_edit));
        mEditBarLl.setVisibility(View.GONE);
        // Toggled rather than set, so edit mode is assumed to be on when this event arrives, as
        // the delete bar is only shown then.
        mHomeworkAdapter.editState = !mHomeworkAdapter.editState;
    }

    /**
     * 全选接收事件
     *
     * @param entity
     */
    @Subscribe
    public void onChocieState(ChoiceAllEntity entity) {
        // Keeps the select-all mark and mChoiceState in step with whichever code posts
        // ChoiceAllEntity.
        if (entity.isChoiceState()) {
            mChoiceState = true;
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mChoiceState = false;
            mChoiceTv.setVisibility(View.GONE);
        }
    }

    /**
     * 全选
     */
    @OnClick(R.id.rl_choice)
    void onChoiceClick() {
        // false selects all and true clears all; mChoiceState is flipped only after the adapter
        // has been updated.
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; on grant the remembered row is downloaded, and -1 means
        // no row had been tapped.
        if (1 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mPosition != -1) {
                    getWorksDate(mPosition);
                }
            } else {
                Toast.makeText(this, getString(R.string.toast_getting_root_fail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private List<AssignmentItem> getChoiceList() {
        List<AssignmentItem> courseInfo = new ArrayList<>();
        // Walks by index, so choiceState must be at least as long as mHomeworkList; the result
        // keeps list order.
        for (int i = 0; i < mHomeworkList.size(); i++) {
            if (mHomeworkAdapter.choiceState[i]) {
                courseInfo.add(mHomeworkList.get(i));
            }
        }
        return courseInfo;
    }

    /**
     * Deletes items one at a time, head first, each request starting only after the previous one
     * succeeds. count is how many were skipped for having no laId. On any failed request the chain
     * stops and the list is refreshed without the items already deleted.
     */
    private void deleteHomework(final List<AssignmentItem> items, final int count) {
        if (items.size() > 0) {
            // Always handles the head of the list, which is consumed in place, so the caller's
            // list is emptied as the chain proceeds.
            final AssignmentItem item = items.get(0);
            String courseId = null;
            if (item.getActivity() != null && item.getActivity().getKg() != null) {
                courseId = item.getActivity().getKg().getId();
            }
            if (courseId == null) {
                // A missing course id is sent as the literal text (null).
                courseId = "(null)";
            }
            String laId = item.getLaId();
            final int finalCount = count;
            if (laId != null) {
                PersonalService service = ServiceGenerator.createService(PersonalService.class, this);
                service.deleteMyHomeWork(courseId, laId, item.getId())
                        .enqueue(new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    // The item leaves both lists only after the server confirms,
                                    // so a failed request leaves it shown.
                                    items.remove(0);
                                    mHomeworkList.remove(item);
                                    // Recursing from the callback means the next request starts
                                    // only now, which keeps the deletes strictly one at a time.
                                    deleteHomework(items, finalCount);
                                } else {
                                    ToastUtil.getInstance().showToast(getString(R.string.toast_delete_fail));
                                    refreshHomeworkList();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                ToastUtil.getInstance().showToast(getString(R.string.toast_delete_fail));
                                refreshHomeworkList();
                            }
                        });
            } else {
                items.remove(0);
                // Example: selecting A (no laId) and then B: A is dropped with count 1, B is
                // deleted, and the final toast reports 1 item that could not be deleted.
                deleteHomework(items, finalCount + 1);
            }
        } else {
            if (count != 0) {
                ToastUtil.getInstance().showToast(String.format(getString(R.string.toast_not_allow_delete), count));
            } else {
                ToastUtil.getInstance().showToast(getString(R.string.toast_delete_success));
            }
            // Flags are rebuilt for the shorter list so indexes stay aligned, and clearAddAll
            // replaces the adapter's rows.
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
     * Runs after a failed delete: the adapter is reset to mHomeworkList, which already lacks the
     * items deleted earlier in the chain; no success or skip toast is shown, and the empty view is
     * not updated.
     */
    private void refreshHomeworkList() {
        mHomeworkAdapter.choiceState = new boolean[mHomeworkList.size()];
        mHomeworkAdapter.initChoiceState(mHomeworkList, false);
        mHomeworkAdapter.clearAddAll(mHomeworkList);
    }

    private static String toBaseName(String name) {
        if (name == null) {
            return null;
        }
        // Keeps the part after the last slash or backslash, e.g. dir/sub\a.doc gives a.doc; with
        // no separator max(-1, -1) + 1 = 0 keeps the whole string.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // An empty name, . and .. are refused with null, so saving never gets a directory name as
        // the file name.
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    private void getWorksDate(int position) {
        // position comes from the list view and indexes mHomeworkList directly.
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
        // Only items with a laId are downloaded; without one, a toast is shown only when the item
        // also has no file.
        if (laId != null) {
            Log.i("heyn", "item: " + (new Gson().toJson(item)));
            // Without permission the request is made instead, and onRequestPermissionsResult
            // retries through mPosition.
            if (PermissionUtil.hasStoragePermission(this)) {
                PersonalService service = ServiceGenerator.createService(PersonalService.class, this);
                service.downloadMyHomeWork(courseId, laId, item.getId(), true)
                        .enqueue(new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    String disposition = response.headers().get(CONTENT_DISPOSITION);
                                    // The filename from the header is cut down to a bare name
                                    // before saving.
                                    String fileName = toBaseName(FileUtil.getHeadFilename(disposition));
                                    String filePath = null;
                                    try {
                                        // bytes() reads the whole body into memory; any exception
                                        // while reading or saving leaves filePath null.
                                        filePath = FileUtil.saveToSDCard(fileName, response.body().bytes());
                                    } catch (Exception e) {
                                        Log.i("heyn", "error");
                                    }
                                    // Opening runs only when saving produced a path.
                                    if (filePath == null) {
                                        ToastUtil.getInstance().showToast(getString(R.string.toast_homework_download_fail));
                                        return;
                                    }
                                    try {
                                        // FileUtil.openFile builds the intent; when no installed
                                        // app can handle it, ActivityNotFoundException is caught
                                        // and a toast is shown.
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
        } else if (resourceId == null) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_cannot_check));
        }
    }
}
