/*
 * Lets the user write a course comment with a star rating and photos, then posts it. The photos
 * sit in the static mDataList, which ImagePublishAdapter shows in the grid. initData adds them
 * either from a JSON list in an intent (request 0x101) or from one camera path (request 0x102),
 * both at creation and from onActivityResult. The submit button sends the text post first. Only
 * after the server returns that post with an id does uploadImg send each photo. A
 * RefreshCommentEvent is posted at once when there are no photos, or once onImgUploadDone has
 * counted every upload. Back and the toolbar home both go through a confirm dialog.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.ImagePublishAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.entity.DiscussionPost;
import cn.edu.pellazo.gx.chineseculture.entity.ImageItem;
import cn.edu.pellazo.gx.chineseculture.entity.event.RefreshCommentEvent;
import cn.edu.pellazo.gx.chineseculture.inter.PublishInterface;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CommentService;
import cn.edu.pellazo.gx.chineseculture.utils.CustomConstants;
import cn.edu.pellazo.gx.chineseculture.utils.GsonUtil;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.PictureUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.view.AffirmDialog;
import cn.edu.pellazo.gx.chineseculture.view.ShowCustomDialog;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class PublishActivity extends BaseActivity implements PublishInterface {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_story)
    EditText etStory;
    @BindView(R.id.gv_photo)
    GridView gvPhoto;
    @BindView(R.id.rating_course)
    RatingBar ratingCourse;

    /**
     * The list is static, so it outlives this instance, and onCreate clears it so each new screen
     * starts empty. The adapter holds this same list object, so changes only need
     * notifyDataSetChanged.
     */
    public static List<ImageItem> mDataList = new ArrayList<>();
    private String mJson = null;
    /**
     * Counts finished image uploads, whether they succeeded or failed, for onImgUploadDone. It
     * starts at 0 for each instance and is never lowered.
     */
    int index = 0;
    private ImagePublishAdapter mAdapter;
    /**
     * This is the starting value for the 0x102 branch, and it is kept when neither photo path is
     * set.
     */
    private String imagePath = PictureUtil.getTFilePath().getPath();
    /**
     * Holds the path chosen for a camera photo when the add tile is tapped. It is saved and
     * restored across recreation so onActivityResult can still pass it on.
     */
    private String mPhothPath = "";

    private String mCourseId;

    public static final String EXTRA_COURSE_ID = "id";

    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CustomConstants.isFinishUpload = true;
        mDataList.clear();
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tvTitle.setText(getString(R.string.course_comment));

        mCourseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        // Restores the pending photo path that onSaveInstanceState stored under "photo_path".
        if (savedInstanceState != null) {
            mPhothPath = savedInstanceState.getString("photo_path", "");
        }

        initView();
        // Without a requestCode extra this defaults to 0x101, which reads any "image_list" JSON
        // from the launching intent. start() sets neither extra, so a screen opened through it
        // begins with no photos.
        final int requestCode = getIntent().getIntExtra("requestCode", 0x101);
        // CustomConstants.photoPath matters only to the 0x102 branch, where it is tried before
        // mPhothPath.
        String photothPath = CustomConstants.photoPath;
        initData(null, requestCode, photothPath);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", mPhothPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * data is the result intent, or null at creation, when the launching intent is read instead.
     * requestCode picks the JSON list branch or the single camera photo branch.
     */
    private void initData(Intent data, int requestCode, String photothPath) {
        switch (requestCode) {
            case 0x101:
                if (data != null) {
                    mJson = data.getStringExtra("image_list");
                } else {
                    mJson = getIntent().getStringExtra("image_list");
                }
                // Empty or missing JSON adds nothing and also skips the grid refresh.
                if (!"".equals(mJson) && mJson != null) {
                    List<ImageItem> incomingDataList = GsonUtil.gson().fromJson(mJson, new TypeToken<List<ImageItem>>() {
                    }.getType());
                    if (incomingDataList != null) {
                        for (int i = 0; i < incomingDataList.size(); i++) {
                            // Each incoming item's source and thumbnail both point at the shrunk
                            // copy, so the later upload sends the smaller file.
                            String thumb = PictureUtil.getSmallBitmapPath(incomingDataList.get(i).sourcePath, false);
                            incomingDataList.get(i).thumbnailPath = thumb;
                            incomingDataList.get(i).sourcePath = thumb;
                        }
                        mDataList.addAll(incomingDataList);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 0x102:
                // The camera photo is dropped once the list has reached MAX_IMAGE_SIZE. For
                // example, with a limit of 9 and 9 photos, nothing is added.
                if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE) {
                    if (!TextUtils.isEmpty(photothPath)) {
                        imagePath = PictureUtil.getSmallBitmapPath(photothPath, false);
                    } else if (!TextUtils.isEmpty(mPhothPath)) {
                        imagePath = PictureUtil.getSmallBitmapPath(mPhothPath, false);
                    }
                    // If the shrunk path comes back empty, no item is added.
                    if (!TextUtils.isEmpty(imagePath)) {
                        ImageItem item = new ImageItem();
                        // The current time in milliseconds, as text, serves as the item id.
                        item.imageId = System.currentTimeMillis() + "";
                        item.sourcePath = imagePath;
                        mDataList.add(item);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid each time the screen returns, because the shared static list may have
        // changed while another screen was in front.
        mAdapter.notifyDataSetChanged();
    }

    private void clearData() {
        mDataList.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void initView() {
        // A transparent selector removes the grid's press highlight.
        gvPhoto.setSelector(new ColorDrawable(0));
        mAdapter = new ImagePublishAdapter(this, mDataList);
        gvPhoto.setAdapter(mAdapter);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the item count is treated as the add tile after the last
                // photo. For example, with 3 photos, tapping position 3 opens the photo dialog.
                if (position == getDataSize()) {
                    File vFile = PictureUtil.getVFilePath();
                    // The path is stored before the dialog opens so that onActivityResult can hand
                    // it to initData.
                    mPhothPath = vFile.getPath();
                    // getAvailableSize tells the dialog how many more photos still fit.
                    ShowCustomDialog.showPhotoDialog(PublishActivity.this, getAvailableSize(), mPhothPath, true);
                } else {
                    Intent intent = new Intent(
                            PublishActivity.this, ImageZoomActivity.class);
                    // The whole list is sent together with the tapped index so the zoom screen can
                    // start at that photo.
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadContent();
                // Disabled once tapped so a second post cannot be sent; it is re-enabled only
                // when the post fails.
                btnRegister.setClickable(false);
                btnRegister.setEnabled(false);
            }
        });
    }

    private void uploadContent() {
        long created = System.currentTimeMillis();
        // Utils.getUser must return a user here, because its id becomes the post's creator.
        String creatorId = Utils.getUser(this).getId();
        String content = etStory.getText().toString();
        // The rating is cut to a whole number, so 3.5 stars is sent as 3.
        int score = (int) ratingCourse.getRating();

        DiscussionPost discussionPost = new DiscussionPost(creatorId, created, content, score);

        CommentService mCommentService = ServiceGenerator.createService(CommentService.class, this);
        // mCourseId comes from the EXTRA_COURSE_ID extra and is reused for every image upload.
        mCommentService.getComment(mCourseId, discussionPost).enqueue(new retrofit2.Callback<DiscussionPost>() {
            @Override
            public void onResponse(Call<DiscussionPost> call, Response<DiscussionPost> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(PublishActivity.this, "上传成功", Toast.LENGTH_LONG).show();

                    // The returned post's id ties each uploaded image to this comment.
                    DiscussionPost posts = response.body();
                    if (mDataList != null && mDataList.size() > 0) {
                        for (int i = 0; i < mDataList.size(); i++) {
                            // All uploads are queued at once. Each one reports to onImgUploadDone,
                            // which posts the refresh event after the last.
                            uploadImg(posts.getId(), mDataList.get(i).sourcePath);
                        }
                    } else {
                        EventBus.getDefault().post(new RefreshCommentEvent(true));
                    }
                    // finish runs without waiting for the image uploads, and their queued
                    // callbacks still reach onImgUploadDone.
                    finish();
                } else {
                    onPostFailed();
                }
            }

            @Override
            public void onFailure(Call<DiscussionPost> call, Throwable t) {
                onPostFailed();
            }
        });
    }

    /**
     * Shows a failure toast and turns the submit button back on so the user can try again.
     */
    private void onPostFailed() {
        Toast.makeText(PublishActivity.this, "上传失败", Toast.LENGTH_LONG).show();
        btnRegister.setClickable(true);
        btnRegister.setEnabled(true);
    }

    /**
     * Called once per image, on success or failure. The refresh event fires when the count reaches
     * the list size, so with three images it fires on the third callback. The guard keeps the
     * count from passing the size.
     */
    private void onImgUploadDone() {
        if (index < mDataList.size()) {
            index++;
        }
        if (index == mDataList.size()) {
            LogUtils.e("tag", "图片上传完成了，可以刷新了");
            EventBus.getDefault().post(new RefreshCommentEvent(true));
        }
    }

    private void uploadImg(String id, String imgPath) {

        CommentService mCommentService = ServiceGenerator.createService(CommentService.class, this);

        File file = new File(imgPath);
        // The file is sent as a multipart form part named "file", under its own file name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        mCommentService.postCommentImg(mCourseId, id, body).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A failed image only shows a toast, and it still counts toward completion.
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG).show();
                }
                onImgUploadDone();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG).show();
                onImgUploadDone();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow asks for confirmation, the same way the back key does.
        if (id == android.R.id.home) {
            showExitDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getDataSize() {
        // This count is also the grid position of the add tile.
        return mDataList == null ? 0 : mDataList.size();
    }

    private int getAvailableSize() {
        // The result is clamped at zero because the 0x101 branch adds items without checking the
        // limit. For example, a limit of 9 with 11 items gives 0 rather than -2.
        int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
        if (availSize < 0) {
            return 0;
        }
        return availSize;
    }

    private void showExitDialog() {
        final AffirmDialog dialog = new AffirmDialog(this,
                R.style.story_custom_dialog_style, "确认取消发布这条消息吗？");
        dialog.setOnDialogClickListener(new AffirmDialog.OnDialogClickListener() {

            @Override
            public void onConfirm() {
                // Confirming empties the shared photo list before closing, so no photos carry over
                // to the next screen.
                clearData();
                finish();
            }

            @Override
            public void onCancle() {

            }
        });
        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

    }

    public String getString(String s) {
        String str = null;
        if (s == null) {
            str = "";
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }
        return str;
    }

    @Override
    public void callbackCreatStory(boolean isSucceed, String resultStr) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("aa", "resultCode---" + resultCode);
        // Only RESULT_OK results are handled. mJson is reset first, then initData reads the list
        // from the result intent, or takes mPhothPath for a camera photo.
        switch (resultCode) {
            case RESULT_OK:
                mJson = null;
                // The activity request code picks the branch in initData.
                initData(data, requestCode, mPhothPath);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }
}
