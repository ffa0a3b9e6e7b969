/*
 * Lets the user write a course comment with a star rating and attach photos, which appear in a
 * grid. Submitting posts the comment, then uploads each photo against the post id the server
 * returns. A RefreshCommentEvent is posted once nothing is left to send. The photos live in the
 * static mDataList, which the grid adapter and the zoom screen share. onCreate and
 * onActivityResult feed picked or taken photos into initData. initView must run first because
 * initData redraws the grid through mAdapter.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.ImagePublishAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.DiscussionPost;
import cn.edu.pellazo.lcell.chineseculture.entity.ImageItem;
import cn.edu.pellazo.lcell.chineseculture.entity.event.RefreshCommentEvent;
import cn.edu.pellazo.lcell.chineseculture.inter.PublishInterface;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CommentService;
import cn.edu.pellazo.lcell.chineseculture.utils.CustomConstants;
import cn.edu.pellazo.lcell.chineseculture.utils.GsonUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.PictureUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.view.AffirmDialog;
import cn.edu.pellazo.lcell.chineseculture.view.ShowCustomDialog;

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
import retrofit2.Callback;
import retrofit2.Response;

public class PublishActivity extends BaseActivity implements PublishInterface {
    /**
     * Intent extra key for the course id; the value is passed to both the comment call and every
     * image upload call.
     */
    public static final String EXTRA_COURSE_ID = "id";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_story)
    EditText etStory;
    @BindView(R.id.gv_photo)
    GridView gvPhoto;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.rating_course)
    RatingBar ratingCourse;
    /**
     * Static, so the list outlives any one activity instance. The adapter holds this same list, so
     * changing it in place and then calling notifyDataSetChanged is enough to redraw the grid.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private ImagePublishAdapter mAdapter;
    /**
     * Raw JSON of a List<ImageItem> taken from the "image_list" extra; it is parsed only in the
     * 257 branch of initData.
     */
    private String mJson = null; // 图片集合的序列化

    /**
     * Counts finished photo uploads; when it reaches the list size a refresh event is posted.
     */
    int index = 0;
    private String imagePath = PictureUtil.getTFilePath().getPath();// 要保存的图片地址
    /**
     * Filled when the add cell is tapped and stored under "photo_path" in onSaveInstanceState.
     * This lets the camera branch of initData still find the file if the activity is recreated
     * while the camera is open.
     */
    private String mPhothPath = "";// 拍照完成后，要保存的图片地址。
    private String mCourseId;

    public static void start(Context context, String courseId) {
        Intent intent =new Intent(context,PublishActivity.class);
        intent.putExtra(EXTRA_COURSE_ID,courseId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomConstants.isFinishUpload = true;// 在这里设置 表示可以上传图片
        // Drops photos left over from a previous instance, since the static list is not tied to
        // this activity.
        mDataList.clear();
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tvTitle.setText(getString(R.string.course_comment));

        mCourseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        if (savedInstanceState != null) {
            mPhothPath = savedInstanceState.getString("photo_path", "");
        }

        initView();
        // With no "requestCode" extra this is 257, so the launch intent's "image_list" is read.
        // For 258, CustomConstants.photoPath is used as the photo file.
        int requestCode = getIntent().getIntExtra("requestCode", 257);
        String phothPath = CustomConstants.photoPath;
        initData(null, requestCode, phothPath);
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
     * A null data means "read from the launching intent"; otherwise the result intent from
     * onActivityResult is used.
     */
    private void initData(Intent data, int requestCode, String phothPath) {
        switch (requestCode) {
            // 相册选择图片返回
            case 257:
                if (data != null) {
                    mJson = data.getStringExtra("image_list");
                } else {

                    mJson = getIntent().getStringExtra("image_list");
                }
                // A null or empty JSON string adds nothing and leaves the grid untouched.
                if (!"".equals(mJson) && mJson != null) {
                    List<ImageItem> incomingDataList = GsonUtil.gson().fromJson(mJson,
                            new TypeToken<List<ImageItem>>() {
                            }.getType());
                    if (incomingDataList != null) {
                        for (int i = 0; i < incomingDataList.size(); i++) {
                            // Each incoming photo is compressed, and both thumbnailPath and
                            // sourcePath are pointed at the compressed copy, so uploads send the
                            // smaller file.
                            String path = PictureUtil.getSmallBitmapPath(incomingDataList.get(i).sourcePath, false);
                            incomingDataList.get(i).thumbnailPath = path;
                            incomingDataList.get(i).sourcePath = path;
                        }
                        mDataList.addAll(incomingDataList);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // 拍照
            case 258:

                // A taken photo is added only while the list is below MAX_IMAGE_SIZE; at the limit
                // it is silently skipped.
                if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE) {

                    // The phothPath argument wins over mPhothPath. If both are empty, imagePath
                    // keeps whatever value it already held.
                    if (!TextUtils.isEmpty(phothPath)) {
                        // 由于拍的是原图配置 所以要进行压缩操作
                        imagePath = PictureUtil.getSmallBitmapPath(phothPath, false);
                    } else if (!TextUtils.isEmpty(mPhothPath)) {
                        imagePath = PictureUtil.getSmallBitmapPath(mPhothPath, false);
                    }
                    // 如果得到的图片不为null 就执行下述方法显示吧
                    if (!TextUtils.isEmpty(imagePath)) {
                        ImageItem item = new ImageItem();
                        // 用当前时间戳作为 ImageItem.imageId
                        item.imageId = "" + System.currentTimeMillis();
                        item.sourcePath = imagePath;
                        mDataList.add(item);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid from the shared list each time the activity returns to the foreground.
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



        gvPhoto.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishAdapter(this, mDataList);
        gvPhoto.setAdapter(mAdapter);


        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果点击操作 在最后一张 点击添加图片 就执行打开 相册 拍照这个选项
                if (position == getDataSize()) {
                    File vFile = PictureUtil.getVFilePath();
                    // The camera target path is fixed before the dialog opens, so onActivityResult
                    // can pass it on to initData.
                    mPhothPath = vFile.getPath();

                    // 进行图片选择或拍照的操作
                    ShowCustomDialog.showPhotoDialog(PublishActivity.this, getAvailableSize(), mPhothPath, true);
                } else {
                    Intent intent = new Intent(PublishActivity.this, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    PublishActivity.this.startActivity(intent);
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadContent();// 点击事件
                // Disabled to stop duplicate posts; only the two failure paths in uploadContent
                // turn it back on.
                btnRegister.setClickable(false);
                btnRegister.setEnabled(false);
            }
        });
    }

    private void uploadContent() {

        long created = System.currentTimeMillis();
        String creatorId = Utils.getUser(this).getId();
        String content = etStory.getText().toString();
        // The rating is truncated, so 3.5 stars is sent as a score of 3.
        int score = (int) ratingCourse.getRating();

        DiscussionPost discussionPost = new DiscussionPost(creatorId, created,  content, score);

        CommentService service = ServiceGenerator.createService(CommentService.class, this);
        Call<DiscussionPost> call = service.getComment(mCourseId, discussionPost);
        call.enqueue(new Callback<DiscussionPost>() {
            @Override
            public void onResponse(Call<DiscussionPost> call, Response<DiscussionPost> response) {

                if (response.isSuccessful()) {
                    Toast.makeText(PublishActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                    DiscussionPost posts = response.body();

                    // Photos need the id of the created post, so they can only be sent after the
                    // comment succeeds. With no photos, the refresh event is posted right away.
                    if (mDataList != null && mDataList.size() > 0) {
                        for(int i = 0;i<mDataList.size();i++){
                            uploadImg(posts.getId(),mDataList.get(i).sourcePath);
                        }
                    } else {
                        EventBus.getDefault().post(new RefreshCommentEvent(true));
                    }
                    // The activity finishes as soon as the uploads are enqueued. Their callbacks
                    // still run afterward, which is why they show toasts through the application
                    // context.
                    finish();
                } else {
                    Toast.makeText(PublishActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    btnRegister.setClickable(true);
                    btnRegister.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<DiscussionPost> call, Throwable t) {
                Toast.makeText(PublishActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                btnRegister.setClickable(true);
                btnRegister.setEnabled(true);
            }
        });

    }

    /**
     * Sends one file as a multipart part named "file", carrying its own file name, attached to the
     * given post of mCourseId.
     */
    private void uploadImg(String postId, String s) {
        CommentService service = ServiceGenerator.createService(CommentService.class, this);
        File file = new File(s);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        Call<ResponseBody> call = service.postCommentImg(mCourseId,postId,body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (!response.isSuccessful()){
                    Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG).show();
                }
                // Success and failure both count toward completion, so one failed photo does not
                // hold back the refresh event.
                onImgUploadDone();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG).show();
                onImgUploadDone();
            }
        });

    }

    private void onImgUploadDone() {
        // Only counted while below the list size, so extra results cannot push the counter past
        // the size.
        if (index < mDataList.size()) {
            index++;
        }

        // Fires once every photo has finished, failed ones included.
        if (index == mDataList.size()) {
            //上传到服务器中去了
            LogUtils.e("tag","图片上传完成了，可以刷新了");
            EventBus.getDefault().post(new RefreshCommentEvent(true));
        }
    }




    /**
     * 菜单选项点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button goes through the same confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取数据集合大小
     *
     * @return
     */
    private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 获取有效 还可添加数量
     *
     * @return
     */
    private int getAvailableSize() {

        // Clamped at 0 so that a list already over the limit never reports a negative number of
        // free slots to the picker dialog.
        int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    /**
     * 退出 确认框
     */
    private void showExitDialog() {
        AffirmDialog dialog = new AffirmDialog(this, R.style.story_custom_dialog_style, "确认取消发布这条消息吗？");
        dialog.setOnDialogClickListener(new AffirmDialog.OnDialogClickListener() {
            // Confirming empties the shared list before finishing, so the photos do not carry over
            // to another screen reading it.
            public void onConfirm() {
                clearData();
                finish();
            }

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
        String outStr = null;
        if (s == null) {
            outStr = "";
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }
        return outStr;
    }

    /**
     * 返回code 1.CustomContants 里相关选项
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("aa", "resultCode---" + resultCode);
        // -1 is Activity.RESULT_OK, so cancelled picker or camera results are ignored. mJson is
        // reset so the 257 branch reads only the returned intent, and mPhothPath is passed as the
        // camera file.
        if (-1 == resultCode) {

            mJson = null;
            initData(data, requestCode, mPhothPath);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void callbackCreatStory(boolean isSucceed, String resultStr) {

    }
}
