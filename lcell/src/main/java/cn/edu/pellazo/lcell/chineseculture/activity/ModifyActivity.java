/*
 * Shows the signed-in user's profile and lets them replace the portrait. onCreate reads the user
 * JSON stored under "user" through SPUtil and fills the text rows from it. It then asks the server
 * for the professional title, which overwrites one row when the reply arrives. A GetPowerEntity
 * event with authority leads to a camera permission request, and a grant starts a take-and-crop
 * into a new file. The cropped image is uploaded together with the user JSON, and a success writes
 * the new photo URLs back into mUser, the stored JSON and an EventBus HeadImageEntity.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconPhotoActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.GetPowerEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.HeadImageEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.Portrait;
import cn.edu.pellazo.lcell.chineseculture.entity.TeachInfo;
import cn.edu.pellazo.lcell.chineseculture.entity.TeachInfo2;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.utils.PopuWindowUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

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

public class ModifyActivity extends BaseMusicIconPhotoActivity {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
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
     * Deserialized once in onCreate and changed only by a successful upload; it may be null if the
     * stored JSON yields no object, and loadData then fills nothing.
     */
    private User mUser;
    /**
     * Non-cancelable progress dialog shown for the length of an upload; every upload callback path
     * dismisses it.
     */
    private ProgressDialog mDialog;

    /**
     * Starts this screen with no extras, because all of its data comes from stored preferences and
     * the network.
     */
    public static void startIntent(Context context) {
        Intent starter = new Intent(context, ModifyActivity.class);
        context.startActivity(starter);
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
        // Must run before initView and loadData, which write into the bound views.
        ButterKnife.bind(this);
        String userJson = (String) SPUtil.get(this,"user","");
        Gson gson = new Gson();
        mUser = gson.fromJson(userJson,User.class);
        initView();
        mDialog = new ProgressDialog( this );
        mDialog.setMessage( getString( R.string.toast_progress_title ) );
        mDialog.setCancelable( false );
        // loadData puts a placeholder in the positional row first; the asynchronous reply from
        // getProfessional may replace it later.
        loadData( mUser );
        getProfessional();
    }

    @Override
    public void takeSuccess(String imagePath) {
        uploadPortrait( imagePath );
    }

    @Override
    public void takeFail(String msg) {
        super.takeFail( msg );
        ToastUtil.getInstance().showToast( getString( R.string.toast_head_set_fail ) );
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        finish();
    }

    private void initView() {
        mTitleTv.setText( getString( R.string.title_person_info ) );
        // 点击头像一栏换头像：拍照或从相册选图，裁剪后由 takeSuccess 上传
        mHeadRl.setOnClickListener( v -> new PopuWindowUtil( this )
                .showPopuWindow( v, R.layout.popup_photo_choice, this, getTakePhoto() ) );
    }

    /**
     * Glide shows the default portrait while loading the photo URL; each row takes its getter's
     * value as is, so null fields show as empty text.
     */
    private void loadData(User user) {
        if (user != null) {
            Glide.with( this )
                    .load( user.getPhotoUrl() )
                    .placeholder( R.drawable.default_portrait )
                    .dontAnimate()
                    .into( mHeadImageCiv );
            // Example: a null nickname with username "li" shows "li", while an empty nickname is
            // not null and shows as empty.
            String name = user.getNickname() == null? user.getUsername() : user.getNickname();
            mUserNameTv.setText( name );
            mSexTv.setText( getSexFromUser(user.getSex()) );
            mPositionalTv.setText("未填写");
            mAddressTv.setText(user.getProvince());
            mSchoolTv.setText( user.getSchool() );
            mGradeTv.setText( user.getGrade() );
            mSubjectTv.setText( user.getSubject() );
            mPhoneTv.setText( user.getPhone() );
            mEmailTv.setText( user.getEmail() );
        }
    }

    @Subscribe
    public void onPowerEvent(GetPowerEntity entity) {
        if (entity.isAuthority())
            ActivityCompat.requestPermissions( this, new String[]{"android.permission.CAMERA"}, 1);
    }

    /**
     * Only a successful response with a non-null body and teacher_info changes the row, through
     * Utils.getProfessionalName; an error status resets it to the placeholder, and a transport
     * failure leaves it as it was.
     */
    private void getProfessional(){
        PersonalService service = ServiceGenerator.createService( PersonalService.class, this);
        Call<TeachInfo> call = service.getProficialName();
        call.enqueue( new Callback<TeachInfo>() {
            @Override
            public void onResponse(Call<TeachInfo> call, Response<TeachInfo> response) {
                if(response.isSuccessful()){
                    TeachInfo body = response.body();
                    if(body!=null){
                        TeachInfo2 teacher_info = body.getTeacher_info();
                        // A successful body whose teacher_info is null keeps the placeholder text.
                        if (teacher_info != null)
                            mPositionalTv.setText(Utils.getProfessionalName( teacher_info.getProfessional_title() ));
                    }
                }else{
                    mPositionalTv.setText( "未填写" );
                }
            }

            @Override
            public void onFailure(Call<TeachInfo> call, Throwable t) {

            }
        } );
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        if(1 == requestCode){
            if(grantResults.length > 0 && grantResults[0] == 0){
                // The current time in milliseconds names the file, so each capture gets a new
                // file; the parent folder is created on first use.
                File file=new File(Environment.getExternalStorageDirectory(), "/GuoXue/"+System.currentTimeMillis()+".png");
                if(!file.getParentFile().exists())file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);
                getTakePhoto().onPicTakeCrop( imageUri );
            }else{
                Toast.makeText(this, "获取权限失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister( this );
    }

    /**
     * Compares the stored value exactly with the label_sex_male and label_sex_female resources and
     * maps each to its display label; null or any other value gives label_unknown.
     */
    private String getSexFromUser(String sex) {
        return sex == null ? getString(R.string.label_unknown) :
                sex.equals(getString(R.string.label_sex_male)) ? getString(R.string.label_male) :
                        sex.equals(getString(R.string.label_sex_female)) ?
                                getString(R.string.label_female) :
                                getString(R.string.label_unknown);
    }

    /**
     * Sends two multipart parts: the image as form field "file" under its own file name, and the
     * whole mUser serialized as JSON.
     */
    private void uploadPortrait(String imagePath) {
        if (imagePath != null) {
            mDialog.show();
            PersonalService service = ServiceGenerator.createService( PersonalService.class, this );
            File file = new File( imagePath );
            RequestBody requestFile = RequestBody.create( MediaType.parse( "multipart/form-data"), file );
            MultipartBody.Part body = MultipartBody.Part.createFormData( "file", file.getName(), requestFile );

            Gson gson = new Gson()    ;
            RequestBody who = RequestBody.create( MediaType.parse("multipart/form-data"), gson.toJson( mUser ) );
            Call<Portrait> call = service.postUserPortrait( body,who );
            call.enqueue( new Callback<Portrait>() {
                @Override
                public void onResponse(Call<Portrait> call, Response<Portrait> response) {
                    if (response.isSuccessful()) {
                        Portrait portrait = response.body();
                        Glide.with( getApplicationContext() ).load( portrait.getPhoto() ).into( mHeadImageCiv );
                        mUser.setPhoto( portrait.getPhoto() );
                        mUser.setPhotoLarge( portrait.getPhotoLarge() );
                        mUser.setPhotoMedium( portrait.getPhotoMedium() );
                        mUser.setPhotoSmall( portrait.getPhotoSmall() );
                        // photoUrl is set to the same value as photo because loadData reads
                        // getPhotoUrl.
                        mUser.setPhotoUrl( portrait.getPhoto() );
                        ToastUtil.getInstance().showToast( getString( R.string.toast_set_portrait_success ) );
                        Gson gson = new Gson()  ;
                        String userJson = gson.toJson( mUser );
                        // Written under the same key onCreate reads, so the next visit shows the
                        // new portrait.
                        SPUtil.put( ModifyActivity.this, "user", userJson );
                        // Carries the local image file, not the server URL, to any subscriber.
                        EventBus.getDefault().post( new HeadImageEntity( file ) );
                        mDialog.dismiss();
                    } else {
                        mDialog.dismiss();
                        ToastUtil.getInstance().showToast( getString( R.string.toast_head_set_fail ) );
                    }
                }

                @Override
                public void onFailure(Call<Portrait> call, Throwable t) {
                    mDialog.dismiss();
                    ToastUtil.getInstance().showToast( getString( R.string.toast_head_set_fail ) );
                }
            } );
        }
    }
}
