/*
 * Lists the files downloaded for the saved user, or for a shared "Public" folder when no user is
 * saved, and lets them be opened, selected and deleted. initDate reads the user, checks storage
 * permission and walks that folder with getAllFile to fill mResourceList. That list and the
 * adapter's choiceState array are kept index-aligned, and getChoiceList reads both together.
 * Deleting takes two steps: the delete button opens MeDeleteDialog, and the entries are removed
 * only when a DeleteInfoEntity arrives on EventBus. Select-all state is shared between
 * onChoiceClick and ChoiceAllEntity events through mChoiceState.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.ResourceAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.MyResourceEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.lcell.chineseculture.utils.FileUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.NumToCheseUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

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
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_edit)
    TextView mEditTv;
    @BindView(R.id.lv_swipe_menu)
    SMListView mSMListView;
    private ResourceAdapter mResourceAdapter;
    /**
     * Entries in scan order; position i here matches choiceState[i] in the adapter and row i of
     * the list view.
     */
    private List<MyResourceEntity> mResourceList;
    /**
     * Root folder of the last scan, DOWNLOAD_PATH plus the user id; getAllFile cuts this prefix
     * off each path to build the folder label.
     */
    private String mFilePath;
    //文件路径
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Guoxue/Download/";
    @BindView(R.id.ll_edit_bar)
    LinearLayout mEditBarLl;
    @BindView(R.id.tv_choice)
    TextView mChoiceTv;
    @BindView(R.id.tv_delete)
    TextView mDeleteTv;
    /**
     * True while every row is selected; flipped by onChoiceClick and overwritten by
     * ChoiceAllEntity events.
     */
    private boolean mChoiceState;
    @BindView(R.id.cev_empty)
    CustomEmptyView mEmptyView;

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyResourceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent_learn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        // Registration lets onDeleteEvent and onChocieState receive posts; onDestroy unregisters
        // to match.
        EventBus.getDefault().register(this);
        // Both lists must exist before initDate, which fills mResourceList and sizes the adapter's
        // choice array from it.
        mResourceList = new ArrayList<>();
        mChileFiles = new ArrayList<>();
        mResourceAdapter = new ResourceAdapter(this);
        mSMListView.setAdapter(mResourceAdapter);
        initDate();
        mSMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap opens nothing; a file that no longer exists is ignored
                // without a message.
                if (!mResourceAdapter.editState) {
                    File file = mResourceList.get(position).getFile();
                    if (file.exists()) {
                        try {
                            //用本地应用程序打开文件
                            startActivity(FileUtil.openFile(file.getAbsolutePath()));
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.getInstance().showToast(MyResourceActivity.this.getString(R.string.toast_no_app_for_file));
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.label_my_resource));
        mDeleteTv.setText(getString(R.string.text_delete));
        mChoiceState = false;
    }

    private void initDate() {
        /*
         * 加载当前用户的下载文件，无存储权限时先申请权限
         */
        String userJson = (String) SPUtil.get(this, "user", "");
        // Gson returns null for an empty string, so user is dereferenced only when userJson is
        // non-empty.
        User user = new Gson().fromJson(userJson, User.class);
        String userId;
        if (!userJson.equals("")) {
            userId = user.getId();
        } else {
            userId = "Public";
        }
        // Without permission nothing is scanned and the list stays empty;
        // onRequestPermissionsResult calls initDate again once permission is granted.
        if (PermissionUtil.hasStoragePermission(this)) {
            mFilePath = DOWNLOAD_PATH + userId;
            File file = new File(mFilePath);
            // A missing folder adds no entries, so the empty view is shown below.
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
            // A fresh array of false flags, one per entry, so choiceState[i] exists for every
            // index getChoiceList reads.
            mResourceAdapter.choiceState = new boolean[mResourceList.size()];
            mResourceAdapter.initChoiceState(mResourceList, false);
            mResourceAdapter.addAll(mResourceList);
        } else {
            PermissionUtil.getStoragePermissions(this);
        }

    }

    private List<File> mChileFiles;

    @OnClick(R.id.tv_edit)
    void onEditClick() {
        // Edit mode can be entered only when there is at least one entry; otherwise a toast is
        // shown.
        if (mResourceList.size() > 0) {
            mResourceAdapter.editState = !mResourceAdapter.editState;
            if (mResourceAdapter.editState) {
                mEditTv.setText(getString(R.string.label_cancel));
                mEditBarLl.setVisibility(View.VISIBLE);
            } else {
                mEditTv.setText(getString(R.string.label_edit));
                // Leaving edit mode clears every selection, so the next edit session starts with
                // nothing chosen.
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
        List<MyResourceEntity> courseList = getChoiceList();
        if (courseList.size() == 0) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_choice_delete));
        } else {
            // The dialog text carries the number of selected entries, converted by
            // NumToCheseUtil.intTOChinese before it is formatted in.
            String msg = String.format(getString(R.string.text_resource_message), NumToCheseUtil.intTOChinese(courseList.size()));
            MeDeleteDialog.start(this, msg);
        }
    }

    /**
     * The entity's content is not read; what gets deleted is whatever is selected when the event
     * arrives.
     */
    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity entity) {
        // The selection is collected before anything is removed, because removals shift the
        // indexes that choiceState is keyed by.
        List<MyResourceEntity> courseList = getChoiceList();
        for (MyResourceEntity resource : courseList) {
            mResourceList.remove(resource);
            // Only regular files are deleted from disk; the entry leaves the list in either case.
            if (resource.getFile().isFile()) {
                resource.getFile().delete();
            }
        }
        mEditTv.setText(getString(R.string.label_edit));
        mEditBarLl.setVisibility(View.GONE);
        // The delete button sits in the edit bar, which is visible only in edit mode, so flipping
        // the flag here turns edit mode off.
        mResourceAdapter.editState = !mResourceAdapter.editState;
        // The array is rebuilt for the shorter list so indexes line up again; for example, 5
        // entries with 2 deleted give a 3-slot array.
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

    @Subscribe
    public void onChocieState(ChoiceAllEntity entity) {
        // Shows the tv_choice marker only while the posted state says everything is chosen.
        if (entity.isChoiceState()) {
            mChoiceState = true;
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mChoiceState = false;
            mChoiceTv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.rl_choice)
    void onChoiceClick() {
        // The first tap selects every entry and the next clears them all; the flag flips only
        // after the adapter has been updated.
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

    /**
     * 动态权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here: a grant reloads the list, and a refusal shows a
        // toast.
        if (1 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //授权后重新加载本地资源
                initDate();
            } else {
                //Permission Denied
                Toast.makeText(this, getString(R.string.toast_getting_root_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the chosen entries in list order; choiceState must be at least as long as
     * mResourceList.
     */
    private List<MyResourceEntity> getChoiceList() {
        List<MyResourceEntity> courseInfo = new ArrayList<MyResourceEntity>();
        for (int i = 0; i < mResourceList.size(); i++) {
            if (mResourceAdapter.choiceState[i]) {
                courseInfo.add(mResourceList.get(i));
            }
        }
        return courseInfo;
    }

    /**
     * Recursively adds every file whose ending is not "temp" below the given file, labelling each
     * one with the folder path between mFilePath and the file name.
     */
    private void getAllFile(File file) {
        if (file.exists()) {
            // Files whose ending is "temp" are skipped, at top level and inside folders.
            if (file.isFile() && !FileUtil.getEndName(file.getName()).equals("temp")) {
                String path = file.getAbsolutePath();
                String name = path.substring(mFilePath.length() + 1, path.length() - file.getName().length() - 1);
                mResourceList.add(new MyResourceEntity(file, name));
            } else if (file.isDirectory()) {
                //目录则递归循环查询文件
                File[] cildFiles = file.listFiles();
                if (cildFiles.length > 0) {
                    for (int i = 0; i < cildFiles.length; i++) {
                        if (cildFiles[i].isFile() && !FileUtil.getEndName(cildFiles[i].getName()).equals("temp")) {
                            String path = cildFiles[i].getAbsolutePath();
                            int end = path.length() - cildFiles[i].getName().length() - 1;
                            // Math.min covers files sitting directly in mFilePath. With mFilePath
                            // "/d/42" (5 chars), "/d/42/a.mp3" gives end = 11 - 5 - 1 = 5, start =
                            // min(6, 5) = 5, so the label is empty. "/d/42/P/a.mp3" gives end 7
                            // and start 6, so the label is "P".
                            String name = path.substring(Math.min(mFilePath.length() + 1, end), end);
                            mResourceList.add(new MyResourceEntity(cildFiles[i], name));
                        } else {
                            // Folders and "temp" files reach this call; a "temp" file matches
                            // neither branch inside it, so it is dropped.
                            getAllFile(cildFiles[i]);
                        }
                    }
                }
            }
        }
    }
}
