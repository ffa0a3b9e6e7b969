/*
 * Lets the user pick photos from the gallery grid and passes the picks on. The adapter shares
 * mDataList and the selectedImgs map with the activity, records picks in the map, and broadcasts
 * the count, which the receiver turns into the finish button's counter. Images load only once
 * storage permission is held, either right away or after the permission result.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.ImageGridAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.ImageItem;
import cn.edu.pellazo.lcell.chineseculture.utils.CustomConstants;
import cn.edu.pellazo.lcell.chineseculture.utils.GsonUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 从相册选择图片（最多 "can_add_image_size" 张，默认 9）。完成时选中的图片以 JSON 放在 "image_list"：
 * "is_result" 为 true 时返回给调用方（RESULT_OK），否则打开发表评论界面。
 */
public class ImageBucketChooseActivity extends BaseActivity {

    /**
     * ImageGridAdapter 选中数变化时发出的广播
     */
    private static final String ACTION_REFRESH_CHECKED = "com.damai.storylib.refresh_checked";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.gv_album)
    GridView mAlbumGv;
    @BindView(R.id.btn_finish)
    Button mFinishBtn;

    private List<ImageItem> mDataList = new ArrayList<>();
    /**
     * Shared with the adapter, which fills it. onFinishClick sends its values in the map's
     * iteration order, not the grid order.
     */
    private HashMap<String, ImageItem> selectedImgs = new HashMap<>();
    private ImageGridAdapter mAdapter;
    /**
     * The caller's pick limit, defaulting to CustomConstants.MAX_IMAGE_SIZE. It is also the
     * counter's denominator.
     */
    private int availableSize;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the count resets the counter to 0.
            updateFinishText(intent.getIntExtra("checked_num", 0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose);
        ButterKnife.bind(this);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.photo_title));
        availableSize = getIntent().getIntExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE);

        mAlbumGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter gets these same list and map instances, so later changes here are visible to
        // it.
        mAdapter = new ImageGridAdapter(this, mDataList, selectedImgs, availableSize);
        mAlbumGv.setAdapter(mAdapter);
        // Shows the empty counter before any pick: with a limit of 9 the button reads 完成(0/9).
        updateFinishText(0);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(mReceiver, new IntentFilter(ACTION_REFRESH_CHECKED));

        if (PermissionUtil.hasStoragePermission(this)) {
            loadImages();
        } else {
            // Without permission the grid stays empty until onRequestPermissionsResult loads it.
            PermissionUtil.getStoragePermissions(this);
        }
    }

    /**
     * 读取手机中的全部图片，新的在前
     */
    private void loadImages() {
        // Cleared first so that a repeat load does not duplicate entries.
        mDataList.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.imageId = cursor.getString(0);
                    item.sourcePath = cursor.getString(1);
                    // The full-size path doubles as the thumbnail path.
                    item.thumbnailPath = item.sourcePath;
                    mDataList.add(item);
                }
            } finally {
                // Closed in finally so that an exception while reading rows still releases the
                // cursor.
                cursor.close();
            }
        }
        // Runs even when the query returns null, which leaves an empty grid.
        mAdapter.notifyDataSetChanged();
    }

    private void updateFinishText(int checkedNum) {
        mFinishBtn.setText("完成(" + checkedNum + "/" + availableSize + ")");
    }

    @OnClick(R.id.tv_cancel)
    void onCancelClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.btn_finish)
    void onFinishClick() {
        Intent intent = new Intent();
        // Copies the map values into an ArrayList so that Gson writes a JSON array.
        intent.putExtra("image_list", GsonUtil.gson().toJson(new ArrayList<>(selectedImgs.values())));
        if (getIntent().getBooleanExtra("is_result", false)) {
            setResult(RESULT_OK, intent);
        } else {
            // Without is_result the picks go straight to PublishActivity, and the caller sees a
            // cancel.
            intent.setClass(this, PublishActivity.class);
            startActivity(intent);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtil.REQUEST_STORAGE) {
            // An empty grantResults, as from an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                ToastUtil.getInstance().showToast(getString(R.string.toast_getting_root_fail));
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
