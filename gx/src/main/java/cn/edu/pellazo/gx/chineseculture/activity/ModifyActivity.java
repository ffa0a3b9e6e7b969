/*
 * Shows the signed-in user's profile and lets the user replace the profile photo. onCreate reads
 * the user saved as JSON under the "user" preference key and fills the text fields from it, then
 * separately fetches the professional title from the server. Tapping the head row opens a
 * photo-choice popup. A GetPowerEntity event with authority requests the camera permission, a
 * grant starts a capture with crop into a new file, and takeSuccess uploads that image. A
 * successful upload updates mUser, writes it back to preferences and posts a HeadImageEntity for
 * other subscribers.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconPhotoActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.entity.GetPowerEntity;
import cn.edu.pellazo.gx.chineseculture.entity.HeadImageEntity;
import cn.edu.pellazo.gx.chineseculture.entity.Portrait;
import cn.edu.pellazo.gx.chineseculture.entity.TeachInfo;
import cn.edu.pellazo.gx.chineseculture.entity.TeachInfo2;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.gx.chineseculture.utils.PopuWindowUtil;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户信息修改界面
 */
public class ModifyActivity extends BaseMusicIconPhotoActivity {

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.rl_head)
    RelativeLayout mHeadRl;
    @BindView(R.id.tv_user_name)
    TextView mUserNameTv;
    @BindView(R.id.tv_sex)
    TextView mSexTv;
    @BindView(R.id.tv_positional)
    TextView mPositionalTv;
    @BindView(R.id.tv_address)
    TextView mAddressTv;
    @BindView(R.id.tv_school)
    TextView mSchoolTv;
    @BindView(R.id.tv_grade)
    TextView mGradeTv;
    @BindView(R.id.tv_subject)
    TextView mSubjectTv;
    @BindView(R.id.tv_phone)
    TextView mPhoneTv;
    @BindView(R.id.tv_email)
    TextView mEmailTv;
    @BindView(R.id.civ_head_image)
    CircleImageView mHeadImageCiv;
    /**
     * Parsed from preferences in onCreate. uploadPortrait sends it along with the photo and
     * rewrites its photo fields on success.
     */
    private User mUser;
    /**
     * Set non-cancelable so it stays up while an upload is pending; every outcome of
     * uploadPortrait dismisses it.
     */
    private ProgressDialog mDialog;

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, ModifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onPowerEvent receives GetPowerEntity.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // An empty string is the default when nothing is saved; loadData skips a null user, so no
        // fields are filled in that case.
        String userJson = (String) SPUtil.get(this, "user", "");
        mUser = new Gson().fromJson(userJson, User.class);
        // initView must follow ButterKnife.bind because it uses the bound titleView and mHeadRl.
        initView();
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.toast_progress_title));
        mDialog.setCancelable(false);

        /* 通过SharedPreference获取数据 */
        loadData(mUser);
        /* 加载职称 */
        getProfessional();
    }


    @OnClick(R.id.iv_back)
    void onBackClick(){
        finish();
    }


    /**
     * 拍照成功回调
     */
    @Override
    public void takeSuccess(String imagePath) {
        // The path is passed straight to the upload; a null path makes uploadPortrait do nothing.
        uploadPortrait(imagePath);
    }

    /**
     * 拍照失败回调
     */
    @Override
    public void takeFail(String msg) {
        // After the base handling, the toast uses the same head-set-failure text that a failed
        // upload shows.
        super.takeFail(msg);
        ToastUtil.getInstance().showToast(getString(R.string.toast_head_set_fail));
    }


    /**
     * 初始化布局
     */
    private void initView() {
        titleView.setTitle(R.string.title_person_info);
        // 点击头像一栏换头像：拍照或从相册选图，裁剪后由 takeSuccess 上传
        mHeadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopuWindowUtil(ModifyActivity.this)
                        .showPopuWindow(v, R.layout.dialog_photo_choice, ModifyActivity.this, getTakePhoto());
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(User user) {
        if (user != null) {
            // The default portrait shows until Glide finishes loading the saved photo URL.
            Glide.with(this)
                    .load(user.getPhotoUrl())
                    .placeholder(R.drawable.default_portrait)
                    .dontAnimate()
                    .into(mHeadImageCiv);
            // Only null is checked, so a set nickname always wins, even an empty one. For example,
            // a nickname of null with username "li" shows "li".
            String s = user.getNickname() == null ? user.getUsername() : user.getNickname();
            mUserNameTv.setText(s);
            mSexTv.setText(getSexFromUser(user.getSex()));
            // Blanked here; getProfessional fills it in later, when its asynchronous request
            // returns.
            mPositionalTv.setText("");
            mAddressTv.setText(user.getProvince());
            mSchoolTv.setText(user.getSchool());
            mGradeTv.setText(user.getGrade());
            mSubjectTv.setText(user.getSubject());
            mPhoneTv.setText(user.getPhone());
            mEmailTv.setText(user.getEmail());
        }
    }

    /**
     * 接收是否授权EventBus
     */
    @Subscribe
    public void onPowerEvent(GetPowerEntity entity) {
        // Request code 1 ties this request to the case 1 branch of onRequestPermissionsResult. An
        // event whose isAuthority is false does nothing.
        if (entity.isAuthority())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    }

    /**
     * 获取职业称号
     */
    private void getProfessional() {
        PersonalService service = ServiceGenerator.createService(PersonalService.class, this);
        // The call is enqueued, so the result arrives later in the callback. On Android, Retrofit
        // delivers it on the main thread, which the setText calls rely on.
        Call<TeachInfo> call = service.getProficialName();
        call.enqueue(new Callback<TeachInfo>() {
            @Override
            public void onResponse(Call<TeachInfo> call, Response<TeachInfo> response) {
                if (response.isSuccessful()) {
                    TeachInfo teachInfo = response.body();
                    if (teachInfo != null) {
                        TeachInfo2 teachInfo2 = teachInfo.getTeacher_info();
                        // A reply without teacher_info leaves the title blank.
                        if (teachInfo2 != null) {
                            // Utils.getProfessionalName turns the returned professional_title into
                            // the text shown.
                            mPositionalTv.setText(Utils.getProfessionalName(teachInfo2.getProfessional_title()));
                        }
                    }
                } else {
                    // An unsuccessful status leaves the title blank. A network failure reaches
                    // onFailure, which changes nothing, so the blank set by loadData remains.
                    mPositionalTv.setText("");
                }
            }

            @Override
            public void onFailure(Call<TeachInfo> call, Throwable t) {
            }
        });
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first result is read, matching the single CAMERA permission requested
                // with code 1.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The millisecond timestamp gives each capture a new file name, as
                    // GuoXue/<millis>.png under external storage.
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "/GuoXue/" + System.currentTimeMillis() + ".png");
                    // mkdirs creates the GuoXue folder on first use so the capture has a directory
                    // to be written into.
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    Uri imageUri = Uri.fromFile(file);
                    // Capture and crop write into imageUri; the result comes back through the
                    // overridden takeSuccess or takeFail.
                    getTakePhoto().onPicTakeCrop(imageUri);
                } else {
                    Toast.makeText(this, "获取权限失败！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so the event bus stops delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 判断性别回传值
     *
     * @param sex 性别
     * @return 返回值
     */
    private String getSexFromUser(String sex) {
        // The stored value is compared against the label_sex_male and label_sex_female resources
        // and mapped to the display labels. Null, or any other value such as an empty string, maps
        // to label_unknown.
        if (sex == null) {
            return getString(R.string.label_unknown);
        } else {
            if (sex.equals(getString(R.string.label_sex_male))) {
                return getString(R.string.label_male);
            } else if (sex.equals(getString(R.string.label_sex_female))) {
                return getString(R.string.label_female);
            } else {
                return getString(R.string.label_unknown);
            }
        }
    }

    /**
     * 上传个人头像
     *
     * @param imagePath 图片路径
     */
    private void uploadPortrait(String imagePath) {
        // A null path skips everything, including showing the progress dialog.
        if (imagePath != null) {
            mDialog.show();
            PersonalService service = ServiceGenerator.createService(PersonalService.class, this);
            final File file = new File(imagePath);
            // The image goes in a part named "file" under the file's own name, and mUser travels
            // alongside it as a JSON body.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            Gson gson = new Gson();
            RequestBody userBody = RequestBody.create(MediaType.parse("multipart/form-data"), gson.toJson(mUser));
            Call<Portrait> call = service.postUserPortrait(body, userBody);
            call.enqueue(new Callback<Portrait>() {
                @Override
                public void onResponse(Call<Portrait> call, Response<Portrait> response) {
                    // Each photo size field is copied from the response. photoUrl gets the same
                    // value as photo, since photoUrl is the field loadData reads.
                    if (response.isSuccessful()) {
                        Portrait portrait = response.body();
                        Glide.with(getApplicationContext())
                                .load(portrait.getPhoto())
                                .into(mHeadImageCiv);
                        mUser.setPhoto(portrait.getPhoto());
                        mUser.setPhotoLarge(portrait.getPhotoLarge());
                        mUser.setPhotoMedium(portrait.getPhotoMedium());
                        mUser.setPhotoSmall(portrait.getPhotoSmall());
                        mUser.setPhotoUrl(portrait.getPhoto());
                        ToastUtil.getInstance().showToast(getString(R.string.toast_set_portrait_success));
                        String userJson = new Gson().toJson(mUser);
                        // Saving under the same "user" key that onCreate reads makes the new photo
                        // appear the next time the screen opens.
                        SPUtil.put(ModifyActivity.this, "user", userJson);
                        // Subscribers receive the local cropped file, not the server URL.
                        EventBus.getDefault().post(new HeadImageEntity(file));
                        mDialog.dismiss();
                    } else {
                        mDialog.dismiss();
                        ToastUtil.getInstance().showToast(getString(R.string.toast_head_set_fail));
                    }
                }

                @Override
                public void onFailure(Call<Portrait> call, Throwable t) {
                    // A network failure dismisses the dialog and shows the same failure toast as
                    // an error status.
                    mDialog.dismiss();
                    ToastUtil.getInstance().showToast(getString(R.string.toast_head_set_fail));
                }
            });
        }
    }
}
