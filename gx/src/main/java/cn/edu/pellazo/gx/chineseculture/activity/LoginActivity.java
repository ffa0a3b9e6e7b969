/*
 * Password login screen. onLoginClick checks the inputs, disables the button and requests a token.
 * On success the chain runs loginSuccess, then loadUserInfo, then finishLogin, and the button
 * stays disabled until the page closes. Any token failure re-enables the button and shows a
 * message chosen by loginErrorMessage from the error body. mUnbinder, created by ButterKnife.bind
 * in onCreate, is released in onDestroy.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.gx.chineseculture.account.Account;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.entity.event.LoginSuccessEvent;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.LoginService;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.gx.chineseculture.ui.login.ForgetPasswordActivity;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import fm.jiecao.jcvideoplayer_lib.Constants;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录：用户名和密码换取用户令牌（uc/oauth/token，password），保存令牌与账号，SP isLogin 置为 true，
 * 取当前用户（api/me）存入 SP user，然后发出 LoginSuccessEvent 并关闭页面。
 * Intent 的 "relogin" 为 true 时（登录失效或尚未登录时被其他页面打开）填入上次登录的用户名。
 */
public class LoginActivity extends BaseActivity {

    /**
     * Log tag used only when the token error body cannot be read.
     */
    private static final String TAG = "LoginActivity";
    /**
     * Read only in onCreate. Of the code shown, only reStart sets it.
     */
    public static final String EXTRA_RELOGIN = "relogin";

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.et_username)
    EditText mUsernameEt;
    @BindView(R.id.et_password)
    EditText mPasswordEt;
    @BindView(R.id.btn_login)
    Button mLoginBtn;

    /**
     * Set in onCreate and unbound in onDestroy.
     */
    private Unbinder mUnbinder;

    /**
     * 重新登录；服务里也会调用（缓存下载返回 401/403 时），所以另开任务栈
     */
    public static void reStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_RELOGIN, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because binding looks up views in the layout just set.
        mUnbinder = ButterKnife.bind(this);
        titleView.setTitle(R.string.title_login);
        // With no saved account the username field stays empty.
        if (getIntent().getBooleanExtra(EXTRA_RELOGIN, false)) {
            Account account = UserPrefs.getInstance().getAccount();
            if (account != null) {
                mUsernameEt.setText(account.getUsername());
            }
        }
    }

    @OnClick(R.id.btn_login)
    void onLoginClick() {
        // The username is trimmed but the password is not, so leading or trailing spaces in a
        // password are sent unchanged.
        final String username = mUsernameEt.getText().toString().trim();
        final String password = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.getInstance().showToast(R.string.hint_username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.getInstance().showToast(R.string.hint_password);
            return;
        }
        // Blocks a second token request while one is in flight. Only the failure paths re-enable
        // the button.
        mLoginBtn.setEnabled(false);
        LoginService service = ServiceGenerator.createService4Token(LoginService.class);
        service.getNewAccessToken(username, password, "password").enqueue(new Callback<AccessTokenEntity>() {
            @Override
            public void onResponse(Call<AccessTokenEntity> call, Response<AccessTokenEntity> response) {
                // Only exactly 200 with a body counts as success. Any other status, even another
                // 2xx, goes to the error message.
                if (response.code() == 200 && response.body() != null) {
                    loginSuccess(username, password, response.body());
                } else {
                    // The views may already be unbound when the response arrives.
                    if (mLoginBtn != null) {
                        mLoginBtn.setEnabled(true);
                    }
                    ToastUtil.getInstance().showToast(loginErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<AccessTokenEntity> call, Throwable t) {
                if (mLoginBtn != null) {
                    mLoginBtn.setEnabled(true);
                }
                ToastUtil.getInstance().showToast(R.string.net_response_failed);
            }
        });
    }

    @OnClick(R.id.tv_forget_password)
    void onForgetPasswordClick() {
        ForgetPasswordActivity.startActivity(this);
    }

    private void loginSuccess(String username, String password, AccessTokenEntity token) {
        UserPrefs.getInstance().saveAccessToken(token);
        // The token is stored twice: in UserPrefs and as Gson JSON in SP under
        // Constants.SP_ACCESS_TOKEN.
        SPUtil.put(this, Constants.SP_ACCESS_TOKEN, new Gson().toJson(token));
        // 首页以保存的账号重新换取令牌
        UserPrefs.getInstance().login(new Account(username, password));
        // The login flag is set before the user info request, so a failed user lookup still leaves
        // the app logged in.
        SPUtil.put(this, "isLogin", true);
        // Started only after the token has been saved above.
        loadUserInfo();
    }

    private void loadUserInfo() {
        PersonalService service = ServiceGenerator.createService(PersonalService.class, this);
        service.getUserInfo().enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The user is stored as JSON under the SP key user. If the lookup fails, only
                    // a toast is shown.
                    SPUtil.put(getApplicationContext(), "user", new Gson().toJson(response.body()));
                } else {
                    ToastUtil.getInstance().showToast(R.string.toast_person_info_fail);
                }
                // Called on every outcome, so the page always closes once a token has been
                // obtained.
                finishLogin();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                ToastUtil.getInstance().showToast(R.string.toast_person_info_fail);
                finishLogin();
            }
        });
    }

    /**
     * 已登录（令牌已保存），用户信息取不到时首页收到事件后还会再取
     */
    private void finishLogin() {
        // The event goes out before the page finishes.
        EventBus.getDefault().post(new LoginSuccessEvent());
        ToastUtil.getInstance().showToast(R.string.toast_login_success);
        finish();
    }

    /**
     * 令牌接口的错误：用户名或密码不对时为 400 invalid_grant
     */
    private String loginErrorMessage(Response<?> response) {
        // error stays null when there is no error body, the body is not JSON, or it has no error
        // field. Any exception, including a null error body, is logged and leads to the generic
        // message.
        String error = null;
        try {
            JsonObject body = new Gson().fromJson(response.errorBody().string(), JsonObject.class);
            if (body != null && body.has("error")) {
                error = body.get("error").getAsString();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "登录失败 " + response.code() + " " + e);
        }
        // Example: {"error":"invalid_grant"} gives the wrong-password text.
        // {"error":"unauthorized"} or an unreadable body gives login_fail.
        if ("invalid_grant".equals(error)) {
            return getString(R.string.login_error_password);
        }
        return getString(R.string.login_fail);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before the base class is destroyed, leaving the view fields null for any
        // callback that arrives later.
        mUnbinder.unbind();
        super.onDestroy();
    }
}
