/*
 * Lists the downloaded files under the current user's folder in external storage and lets the user
 * open one. In edit mode the user can select some or all of them and delete them after a
 * confirmation. onCreate binds the views, registers with EventBus and loads the list through
 * initDate, which walks the folder with getAllFile into mResourceList and hands it to
 * ResourceAdapter. Selection lives in the adapter's choiceState array, indexed like mResourceList,
 * so every change to the list is followed by a new array. Deletion and select-all state arrive as
 * EventBus events, and the registration is undone in onDestroy.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.ResourceAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.gx.chineseculture.entity.MyResourceEntity;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.gx.chineseculture.utils.FileUtil;
import cn.edu.pellazo.gx.chineseculture.utils.NumToCheseUtil;
import cn.edu.pellazo.gx.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import com.alviren.srlibrary.slistview.SMListView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的资源
 */
public class MyResourceActivity extends BaseMusicIconActivity {
    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyResourceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent_learn;
    }

    /**
     * Root of all per-user download folders; initDate appends a user id or Public to it.
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Guoxue/Download/";
    @BindView(R.id.lv_swipe_menu)
    SMListView mSMListView;
    @BindView(R.id.ll_edit_bar)
    LinearLayout mEditBarLl;
    @BindView(R.id.tv_choice)
    TextView mChoiceTv;
    @BindView(R.id.tv_delete)
    TextView mDeleteTv;
    @BindView(R.id.cev_empty)
    CustomEmptyView mEmptyView;

    @BindView(R.id.title_view)
    BaseTitleView titleView;

    /**
     * Entries shown in the list. Positions here match the adapter's rows and the choiceState
     * indexes.
     */
    private List<MyResourceEntity> mResourceList;
    private String mFilePath;
    private List<File> mChileFiles;
    private ResourceAdapter mResourceAdapter;
    /**
     * True while every item is marked selected. It is flipped by onChoiceClick and set from
     * ChoiceAllEntity events.
     */
    private boolean mChoiceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initView and the adapter setup run, and mResourceList must
        // exist before initDate fills it.
        ButterKnife.bind(this);
        initView();
        EventBus.getDefault().register(this);
        mResourceList = new ArrayList<>();
        mChileFiles = new ArrayList<>();

        mResourceAdapter = new ResourceAdapter(this);
        mSMListView.setAdapter(mResourceAdapter);

        initDate();

        mSMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps open files only outside edit mode. Files that no longer exist are ignored,
                // and a missing handler app gives a toast instead of a crash.
                if (!mResourceAdapter.editState) {
                    File currentFile = mResourceList.get(position).getFile();
                    if (currentFile.exists()) {
                        try {
                            startActivity(FileUtil.openFile(currentFile.getAbsolutePath()));
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.getInstance().showToast(getString(R.string.toast_no_app_for_file));
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        titleView.setTitle(getString(R.string.label_my_resource));
        titleView.setRightText(R.string.label_edit);
        titleView.setRightVisible(true);
        mDeleteTv.setText(getString(R.string.text_delete));
        mChoiceState = false;
    }

    /**
     * Picks the folder DOWNLOAD_PATH plus the stored user's id, or DOWNLOAD_PATH plus Public when
     * no user string is saved. It then fills the list and shows the empty view if nothing was
     * found. Without storage permission it only requests it, and onRequestPermissionsResult calls
     * this method again once permission is granted.
     */
    private void initDate() {
        String userInfo = (String) SPUtil.get(this, "user", "");
        User user = new Gson().fromJson(userInfo, User.class);
        String id;
        if (!userInfo.equals("")) {
            id = user.getId();
        }else{
            id = "Public";
        }
        if (PermissionUtil.hasStoragePermission(this)) {
            mFilePath = DOWNLOAD_PATH + id;
            File file = new File(mFilePath);
            if (file.isDirectory()) {
                getAllFile(file);
            }
            if (mResourceList.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setEmptyImage(R.drawable.ic_empty);
                mEmptyView.setEmptyText(getString(R.string.toast_no_resource));
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
            // choiceState is sized to the loaded list so getChoiceList can index it by list
            // position.
            mResourceAdapter.choiceState = new boolean[mResourceList.size()];
            mResourceAdapter.initChoiceState(mResourceList, false);
            mResourceAdapter.addAll(mResourceList);
        } else {
            PermissionUtil.getStoragePermissions(this);
        }
    }

    @OnClick(R.id.tv_base_operation)
    void onEditClick() {
        // Edit mode toggles only when there is something to edit. Leaving edit mode clears every
        // selection and hides the edit bar.
        if (mResourceList.size() > 0) {
            mResourceAdapter.editState = !mResourceAdapter.editState;
            if (mResourceAdapter.editState) {
                titleView.setRightText(getString(R.string.label_cancel));
                mEditBarLl.setVisibility(View.VISIBLE);
            } else {
                titleView.setRightText(getString(R.string.label_edit));
                mResourceAdapter.initChoiceState(mResourceList, false);
                mEditBarLl.setVisibility(View.GONE);
            }
            mResourceAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_edit_choice));
        }
    }

    @OnClick(R.id.tv_delete)
    void onDeleteClick() {
        // Builds the confirmation text from the number of selected items and opens MeDeleteDialog;
        // nothing is deleted here.
        List<MyResourceEntity> courseInfo = getChoiceList();
        if (courseInfo.size() == 0) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_choice_delete));
        } else {
            String text = String.format(getString(R.string.text_resource_message), NumToCheseUtil.intTOChinese(courseInfo.size()));
            MeDeleteDialog.start(this, text);
        }
    }

    /**
     * Runs when a DeleteInfoEntity is posted. The selection is read before any removal because
     * choiceState is indexed by the old positions. Each selected entry is removed from the list,
     * and its file is deleted if it is a regular file. The edit flag is then flipped, the
     * selection array is rebuilt for the shorter list and the adapter is refilled.
     */
    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity info) {
        List<MyResourceEntity> courseInfo = getChoiceList();
        for (MyResourceEntity entity : courseInfo) {
            mResourceList.remove(entity);
            if (entity.getFile().isFile()) {
                entity.getFile().delete();
            }
        }
        titleView.setRightText(getString(R.string.label_edit));
        mEditBarLl.setVisibility(View.GONE);
        mResourceAdapter.editState = !mResourceAdapter.editState;
        mResourceAdapter.choiceState = new boolean[mResourceList.size()];
        mResourceAdapter.initChoiceState(mResourceList, false);
        mResourceAdapter.clearAddAll(mResourceList);
        ToastUtil.getInstance().showToast(getString(R.string.toast_delete_success));
        if (mResourceList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setEmptyImage(R.drawable.ic_empty);
            mEmptyView.setEmptyText(getString(R.string.toast_no_resource));
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps mChoiceState and the select-all mark in step with the state reported by the event.
     */
    @Subscribe
    public void onChocieState(ChoiceAllEntity choiceEntity) {
        if (choiceEntity.isChoiceState()) {
            mChoiceState = true;
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mChoiceState = false;
            mChoiceTv.setVisibility(View.GONE);
        }
    }

    /**
     * Marks every item when not all are selected and unmarks every item otherwise, then flips
     * mChoiceState to match.
     */
    @OnClick(R.id.rl_choice)
    void onChoiceClick() {
        if (!mChoiceState) {
            mResourceAdapter.initChoiceState(mResourceList, true);
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mResourceAdapter.initChoiceState(mResourceList, false);
            mChoiceTv.setVisibility(View.GONE);
        }
        mResourceAdapter.notifyDataSetChanged();
        mChoiceState = !mChoiceState;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. A granted first result reloads the list; anything else
        // shows a toast.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initDate();

                } else {
                    Toast.makeText(this, getString(R.string.toast_getting_root_fail), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the entries whose choiceState flag is set, in list order. An empty result means
     * nothing is selected.
     */
    private List<MyResourceEntity> getChoiceList() {
        List<MyResourceEntity> courseInfo = new ArrayList<>();
        for (int i = 0; i < mResourceList.size(); i++) {
            if (mResourceAdapter.choiceState[i]) {
                courseInfo.add(mResourceList.get(i));
            }
        }
        return courseInfo;
    }

    /**
     * Recursively collects regular files under the given path, skipping any whose end name is
     * temp. Each entry is labelled with the path between mFilePath and the file name. For example,
     * with mFilePath .../Download/Public, the file .../Download/Public/poems/a.mp3 gets the label
     * poems.
     */
    private void getAllFile(File file) {
        if (file.exists()) {
            if (file.isFile() && !FileUtil.getEndName(file.getName()).equals("temp")) {
                String filePath = file.getAbsolutePath();
                int fileNameLen = file.getName().length();
                String tempStr = filePath.substring(mFilePath.length() + 1, filePath.length() - fileNameLen - 1);
                mResourceList.add(new MyResourceEntity(file, tempStr));
            } else if (file.isDirectory()) {
                File[] chileFiles = file.listFiles();
                if (chileFiles.length > 0) {
                    for (int i = 0; i < chileFiles.length; i++) {
                        if (chileFiles[i].isFile() && !FileUtil.getEndName(chileFiles[i].getName()).equals("temp")) {
                            String filePath = chileFiles[i].getAbsolutePath();
                            int fileNameLen = chileFiles[i].getName().length();
                            // For a file directly inside mFilePath, the end index falls one below
                            // the start, so Math.max clamps it and the label is empty.
                            String tempStr = filePath.substring(mFilePath.length() + 1, Math.max(mFilePath.length() + 1, filePath.length() - fileNameLen - 1));
                            mResourceList.add(new MyResourceEntity(chileFiles[i], tempStr));
                        } else {
                            // Directories are descended into. A temp file passed here matches
                            // neither branch and is skipped.
                            getAllFile(chileFiles[i]);
                        }
                    }
                }
            }
        }
    }
}
