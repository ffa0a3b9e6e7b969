/*
 * Runs a password reset by phone number: check that the number is registered, request a
 * verification code, then submit the code with a new password. A tap on the verification text
 * validates the number locally and asks the server whether it exists; only then does it request a
 * code. Success starts a per-second countdown that disables the text until it ends. A tap on
 * submit validates every field and verifies the code with the server. Only if that succeeds does
 * it send the reset, after which the screen closes one second later. A single Handler carries both
 * the countdown ticks and the delayed close, and onDestroy clears it and drops it.
 */
package cn.edu.pellazo.gx.chineseculture.ui.login;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.LoginService;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordActivity extends BaseActivity {
    private static final long LOCKING_TIME = 60 * 1000;
    /**
     * Message codes for the handler: MSG_COUNT_DOWN ticks every MSG_COUNT_DOWN_DELAY milliseconds,
     * and MSG_FINISH closes the screen after MSG_FINISH_DELAY milliseconds.
     */
    private static final int MSG_COUNT_DOWN = 17;
    private static final int MSG_COUNT_DOWN_DELAY = 1000;

    private static final int MSG_FINISH = 18;
    private static final int MSG_FINISH_DELAY = 1000;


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
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Created with the activity, so it runs on the main thread's looper and may touch views. Each
     * tick decrements before updating the text, which is what moves the countdown below 60.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNT_DOWN:
                    duration--;
                    updateVerificationText();
                    break;
                case MSG_FINISH:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Seconds left in the countdown. The value 60 means idle, and updateVerificationText restores
     * it to 60 when a countdown ends.
     */
    private int duration = 60;

    /**
     * Starts this screen with an explicit intent carrying no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        // Cleared before setSupportActionBar so the toolbar shows no title text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @OnClick({R.id.tv_verification, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verification:
                verifyUserExist();

                break;
            case R.id.btn_submit:
                verifyCode();
                break;
        }
    }

    /**
     * Returns true only for a trimmed number of exactly 11 characters that matches the pattern.
     * Every failure shows the number error toast and returns false.
     */
    private boolean isPhoneVerify() {
        String phone = etNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            // 根据 电话号码验证规则 判断手机号
            String regex = "^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0,5-9])|(16[6]))\\d{8}$";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(phone);
            boolean isMatch = m.matches();
            if (isMatch) {
                return true;
            } else {
                ToastUtil.getInstance().showToast(R.string.forget_number_error);
            }
        } else {
            ToastUtil.getInstance().showToast(R.string.forget_number_error);
        }

        return false;
    }

    private void verifyUserExist() {
        if (isPhoneVerify()) {//手机格式正确
            LoginService messageService = ServiceGenerator.createService(LoginService.class, this);
            // The code is requested only when the check response has a non-empty body; an empty
            // body is treated as an unregistered number.
            messageService.userCheck(etNumber.getText().toString().trim()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A failed HTTP status or a missing body is reported the same way as
                    // onFailure.
                    if (response.isSuccessful() && null != response.body()) {
                        String body;
                        try {
                            // The body can be read only once, so it is kept in a local for both
                            // the empty check and the log.
                            body = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().showToast(R.string.net_response_failed);
                            return;
                        }
                        if (TextUtils.isEmpty(body)) {
                            ToastUtil.getInstance().showToast(R.string.forget_number_not_register);
                        } else {
                            LogUtils.e("verifyUserExist response.body:" + body);
                            getVerifyCode();
                        }
                    } else {
                        ToastUtil.getInstance().showToast(R.string.net_response_failed);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtil.getInstance().showToast(R.string.net_response_failed);
                }
            });
        }
    }

    /**
     * Asks the server to send a code to the trimmed number. Only a response whose "success" entry
     * is true starts the countdown.
     */
    private void getVerifyCode() {
        String phone = etNumber.getText().toString().trim();
        LoginService messageService = ServiceGenerator.createService(LoginService.class, this);
        messageService.usersVerifyPhone(phone).enqueue(new Callback<Map>() {
            @Override
            public void onResponse(Call<Map> call, Response<Map> response) {
                if (response.isSuccessful() && null != response.body()) {

                    LogUtils.e("getVerifyCode response.body:" + response.body());
                    boolean isSuccess = (boolean) response.body().get("success");
                    if (isSuccess) {
                        // Guards against a response that arrives after onDestroy has dropped the
                        // handler.
                        if (handler != null) {
                            // Sent without delay so the first tick shows 59 at once. Later ticks
                            // are scheduled by updateVerificationText.
                            handler.sendEmptyMessage(MSG_COUNT_DOWN);
                        }
                    } else {
                        ToastUtil.getInstance().showToast(R.string.forget_verification_get_error);
                    }
                } else {
                    ToastUtil.getInstance().showToast(R.string.net_response_failed);
                }
            }

            @Override
            public void onFailure(Call<Map> call, Throwable t) {
                ToastUtil.getInstance().showToast(R.string.net_response_failed);
            }
        });
    }

    /**
     * Starting from 60, the first tick makes duration 59. That shows 59 seconds, disables the text
     * and schedules the next tick one second later. This repeats down to 1. The tick that brings
     * duration to 0 takes the else branch: it re-enables the text, restores 60 and drops any
     * pending tick. The countdown therefore displays 59 to 1 over about 59 seconds.
     */
    private void updateVerificationText() {
        if (duration < 60 && duration > 0) {
            tvVerification.setText("重新获取（" + duration + "秒)");
            tvVerification.setEnabled(false);
            tvVerification.setTextColor(Color.parseColor("#B8B8B8"));
            handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, MSG_COUNT_DOWN_DELAY);
        } else {
            tvVerification.setEnabled(true);
            tvVerification.setTextColor(Color.parseColor("#82060C"));
            tvVerification.setText(R.string.forget_verification_again);
            duration = 60;
            handler.removeMessages(MSG_COUNT_DOWN);
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, toasting about it:
     * number, code, password, matching confirmation, then password length.
     */
    private boolean isFormComplete() {
        boolean isComplete = false;
        if (!TextUtils.isEmpty(etNumber.getText().toString().trim()) && isPhoneVerify()) {//手机号
            if (!TextUtils.isEmpty(etVerification.getText().toString().trim())) {//验证码

                if (!TextUtils.isEmpty(etPassword.getText().toString().trim())) {//密码
                    // The emptiness test uses trimmed text but the equality test compares
                    // untrimmed text, so "abc " and "abc" do not match.
                    if (!TextUtils.isEmpty(etPasswordConfirm.getText().toString().trim()) && TextUtils.equals(etPassword.getText().toString(), etPasswordConfirm.getText().toString())) {//密码一致
                        // Length is measured on the untrimmed password with both bounds inclusive:
                        // 8 and 16 characters pass, while 7 and 17 fail.
                        if (etPassword.getText().toString().length() >= 8 && etPassword.getText().toString().length() <= 16) {
                            isComplete = true;
                        } else {
                            ToastUtil.getInstance().showToast(R.string.forget_password_hint);
                        }
                    } else {
                        ToastUtil.getInstance().showToast(R.string.forget_password_confirm_error);
                    }
                } else {
                    ToastUtil.getInstance().showToast(R.string.forget_password_error);
                }
            } else {
                ToastUtil.getInstance().showToast(R.string.forget_verification_error);
            }
        } else {
            ToastUtil.getInstance().showToast(R.string.forget_number_error);
        }
        return isComplete;
    }

    /**
     * Runs only after local validation passes. It calls resetPassword only when the server's
     * "success" entry is true, and the same code is sent again with the reset request.
     */
    private void verifyCode() {
        if (isFormComplete()) {
            //验证码验证
            LoginService messageService = ServiceGenerator.createService(LoginService.class, this);
            messageService.usersVerifyPhone(etNumber.getText().toString(), etVerification.getText().toString()).enqueue(new Callback<Map>() {
                @Override
                public void onResponse(Call<Map> call, Response<Map> response) {
                    if (response.isSuccessful() && null != response.body()) {

                        LogUtils.e("verifyCode response.body:" + response.body());
                        boolean isSuccess = (boolean) response.body().get("success");
                        if (isSuccess) {
                            resetPassword();
                        } else {
                            ToastUtil.getInstance().showToast(R.string.forget_verification_error);
                        }
                    } else {
                        ToastUtil.getInstance().showToast(R.string.net_response_failed);
                    }
                }

                @Override
                public void onFailure(Call<Map> call, Throwable t) {
                    ToastUtil.getInstance().showToast(R.string.net_response_failed);
                }
            });
        }
    }


    /**
     * Sends the number, code and new password, all untrimmed, in one request. It is reached only
     * from a successful code check.
     */
    private void resetPassword() {
        //重置密码
        LoginService messageService = ServiceGenerator.createService(LoginService.class, this);
        messageService.usersResetPassword(etNumber.getText().toString(), etVerification.getText().toString(), etPassword.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && null != response.body()) {

                    // An empty body counts as success; any other body is shown to the user as the
                    // server's message.
                    String message;
                    try {
                        message = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();

                        ToastUtil.getInstance().showToast(R.string.forget_update_success);
                        return;
                    }
                    if (TextUtils.isEmpty(message)) {
                        //成功，延时关闭当前页面
                        ToastUtil.getInstance().showToast(R.string.forget_update_success);
                        if (handler != null) {
                            // The delay lets the success toast be seen before the handler calls
                            // finish.
                            handler.sendEmptyMessageDelayed(MSG_FINISH, MSG_FINISH_DELAY);
                        }
                    } else {
                        ToastUtil.getInstance().showToast(message);
                    }
                } else {
                    ToastUtil.getInstance().showToast(R.string.net_response_failed);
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
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
