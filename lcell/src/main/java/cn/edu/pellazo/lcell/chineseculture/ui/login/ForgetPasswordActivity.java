/*
 * Resets a forgotten password with a phone number, an SMS code and a new password. Tapping the
 * code label checks the phone format, asks the server whether the number is registered, and then
 * requests a code. A successful request starts a countdown driven by handler messages that keeps
 * the label disabled. Submitting validates the form, verifies the code, and then calls the reset
 * endpoint. On success, a delayed handler message closes the screen. onDestroy clears the handler
 * so that no pending tick or finish runs afterwards.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.LoginService;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordActivity extends BaseActivity {
    private static final int MSG_COUNT_DOWN = 17;
    private static final int MSG_FINISH = 18;
    private static final long LOCKING_TIME = 60 * 1000;
    /**
     * The interval between countdown ticks and the pause before closing after a successful reset,
     * both in milliseconds.
     */
    private static final int MSG_COUNT_DOWN_DELAY = 1000;
    private static final int MSG_FINISH_DELAY = 1000;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.et_verification)
    EditText etVerification;
    @BindView(R.id.tv_verification)
    TextView tvVerification;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_password_confirm)
    EditText etPasswordConfirm;

    /**
     * Seconds left before the code can be requested again; 60 is the idle value that
     * updateVerificationText restores when the countdown ends.
     */
    private int duration = 60;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_COUNT_DOWN:
                    // The count goes down before the redraw, so the first tick shows 59.
                    duration --;
                    updateVerificationText();
                    break;
                case MSG_FINISH:
                    finish();
                    break;
            }
        }
    };

    /**
     * Starts the screen with an explicit intent from any Context; no extras are passed.
     */
    public static void startActivity(Context mContext){
        Intent intent = new Intent();
        intent.setClass(mContext, ForgetPasswordActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        // The title is blanked before setSupportActionBar, so the toolbar shows no text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @OnClick({R.id.btn_submit, R.id.tv_verification})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_submit:

                verifyCode();
                break;
            case R.id.tv_verification:
                verifyUserExist();
                break;
        }
    }

    /**
     * Returns true only for an 11-character trimmed number that matches the prefix pattern; in
     * every other case it shows the number-error toast and returns false.
     */
    private boolean isPhoneVerify(){
        String phone = etNumber.getText().toString().trim();
        if(!TextUtils.isEmpty(phone) && phone.length() == 11){
            // The pattern requires a leading 1, a second digit and optional third digit from the
            // listed sets, then exactly 8 digits. For example, 13800000000 matches as 138 followed
            // by eight digits.
            String regex = "^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0,5-9]))\\d{8}$";

            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(phone);
            boolean isMatch = matcher.matches();
            if(isMatch) {
                return true;
            } else {
                ToastUtil.getInstance().showToast(R.string.forget_number_error);
            }
        } else {
            ToastUtil.getInstance().showToast(R.string.forget_number_error);
        }
        return false;
    }

    /**
     * Requests a code only for a number the server knows. Invalid formats stop here with a toast,
     * before any network call.
     */
    private void verifyUserExist(){
        if(!isPhoneVerify())
            return;

        LoginService loginService = ServiceGenerator.createService(LoginService.class, this);
        loginService.userCheck(etNumber.getText().toString().trim())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(!response.isSuccessful() || response.body() == null) {
                            ToastUtil.getInstance().showToast(R.string.net_response_failed);
                            return;
                        }
                        String body;
                        try {
                            // Reading the body consumes it, so it is read once here.
                            body = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().showToast(R.string.net_response_failed);
                            return;
                        }
                        // An empty body means the number is not registered, and no code is
                        // requested. Any other body lets the flow continue.
                        if(TextUtils.isEmpty(body)) {
                            // 验证用户不存在
                            ToastUtil.getInstance().showToast(R.string.forget_number_not_register);
                        } else {
                            LogUtils.e("verifyUserExist response.body:" + body);
                            getVerifyCode();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtil.getInstance().showToast(R.string.net_response_failed);
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(){
        // The phone is re-read from the field when the call is made. The "success" entry of the
        // returned map decides between starting the countdown and showing an error.
        String phone = etNumber.getText().toString().trim();
        LoginService loginService = ServiceGenerator.createService(LoginService.class, this);
        loginService.usersVerifyPhone(phone)
                .enqueue(new Callback<Map>() {
                    @Override
                    public void onResponse(Call<Map> call, Response<Map> response) {
                        if(!response.isSuccessful() || response.body() == null) {
                            ToastUtil.getInstance().showToast(R.string.net_response_failed);
                            return;
                        }
                        LogUtils.e("getVerifyCode response.body:" + response.body());
                        boolean isSuccess = (boolean) response.body().get("success");
                        if(isSuccess) {
                            // 验证码获取成功，倒计时
                            if(handler != null)
                                handler.sendEmptyMessage(MSG_COUNT_DOWN);
                        } else {
                            ToastUtil.getInstance().showToast(R.string.forget_verification_get_error);
                        }
                    }

                    @Override
                    public void onFailure(Call<Map> call, Throwable t) {
                        ToastUtil.getInstance().showToast(R.string.net_response_failed);
                    }
                });
    }

    /**
     * 更新重新获取验证码的倒计时文本
     */
    private void updateVerificationText(){
        // The label stays disabled and reschedules itself each second while 0 < duration < 60. For
        // example, it counts from 59 to 1. When the count reaches 0, it falls into the else
        // branch.
        if(duration < 60 && duration > 0){
            tvVerification.setText("重新获取（" + duration + "秒)");
            tvVerification.setEnabled(false);
            tvVerification.setTextColor(Color.parseColor("#B8B8B8"));
            handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, MSG_COUNT_DOWN_DELAY);
        } else {
            tvVerification.setEnabled(true);
            tvVerification.setTextColor(Color.parseColor("#82060C"));
            tvVerification.setText(R.string.forget_verification_again);
            // Restoring 60 and removing queued ticks returns the label to its idle, clickable
            // state for the next request.
            duration = 60;
            handler.removeMessages(MSG_COUNT_DOWN);
        }

    }

    /**
     * Checks each rule in order and stops at the first failure, showing that field's toast. The
     * trimmed fields must be non-empty, the phone must pass isPhoneVerify, and the untrimmed
     * passwords must be equal.
     */
    private boolean isFormComplete(){
        if(TextUtils.isEmpty(etNumber.getText().toString().trim()) || !isPhoneVerify()){
            ToastUtil.getInstance().showToast(R.string.forget_number_error);
            return false;
        }
        if(TextUtils.isEmpty(etVerification.getText().toString().trim())){
            ToastUtil.getInstance().showToast(R.string.forget_verification_error);
            return false;
        }
        if(TextUtils.isEmpty(etPassword.getText().toString().trim())){
            ToastUtil.getInstance().showToast(R.string.forget_password_error);
            return false;
        }
        if(TextUtils.isEmpty(etPasswordConfirm.getText().toString().trim()) ||
                !TextUtils.equals(etPassword.getText().toString(), etPasswordConfirm.getText().toString())){
            ToastUtil.getInstance().showToast(R.string.forget_password_confirm_error);
            return false;
        }
        // Length is measured on the untrimmed password and must be 8 to 16 inclusive. A
        // 7-character password is rejected, and a 16-character one passes.
        if(etPassword.getText().toString().length() <8 || etPassword.getText().toString().length() > 16){
            ToastUtil.getInstance().showToast(R.string.forget_password_hint);
            return false;
        }
        return true;
    }


    /**
     * The first step of submitting. The code is checked against the server with the two-argument
     * usersVerifyPhone, and the reset is called only from its success branch.
     */
    private void verifyCode(){
        if(!isFormComplete()) {
            return;
        }

        LoginService loginService = ServiceGenerator.createService(LoginService.class, this);
        loginService.usersVerifyPhone(etNumber.getText().toString(), etVerification.getText().toString())
                .enqueue(new Callback<Map>() {
                    @Override
                    public void onResponse(Call<Map> call, Response<Map> response) {
                        if(!response.isSuccessful() || response.body() == null) {
                            ToastUtil.getInstance().showToast(R.string.net_response_failed);
                            return;
                        }
                        LogUtils.e("verifyCode response.body:" + response.body());
                        boolean isSuccess = (boolean) response.body().get("success");
                        if(isSuccess) {
                            // 验证码验证成功，修改密码
                            resetPassword();
                        } else {
                            ToastUtil.getInstance().showToast(R.string.forget_verification_error);
                        }
                    }

                    @Override
                    public void onFailure(Call<Map> call, Throwable t) {
                        ToastUtil.getInstance().showToast(R.string.net_response_failed);
                    }
                });


    }

    /**
     * Sends the phone, code and new password.
     */
    private void resetPassword(){
        LoginService loginService = ServiceGenerator.createService(LoginService.class, this);
        loginService.usersResetPassword(etNumber.getText().toString(), etVerification.getText().toString(), etPassword.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(!response.isSuccessful() || response.body() == null) {
                            ToastUtil.getInstance().showToast(R.string.net_response_failed);
                            return;
                        }
                        String message;
                        try {
                            message = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().showToast(R.string.forget_update_success);
                            return;
                        }
                        // An empty body counts as success: a toast is shown, and the screen closes
                        // after MSG_FINISH_DELAY.
                        if(TextUtils.isEmpty(message)) {
                            // 修改成功
                            ToastUtil.getInstance().showToast(R.string.forget_update_success);
                            if(handler != null)
                                handler.sendEmptyMessageDelayed(MSG_FINISH, MSG_FINISH_DELAY);
                        } else {
                            // Any non-empty body is shown to the user as the server's message, and
                            // the screen stays open.
                            ToastUtil.getInstance().showToast(message);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtil.getInstance().showToast(R.string.net_response_failed);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the countdown and any queued finish. Setting the
        // field to null makes the network callbacks skip posting new ones.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
