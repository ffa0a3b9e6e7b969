/*
 * Runs two chained network calls from the login button: a token request, then a profile request
 * that starts only after the token and the account have been saved. The button stays disabled for
 * the whole chain and is re-enabled only when the token request fails, since success closes the
 * screen. The relogin extra pre-fills the username from the stored account.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.lcell.chineseculture.account.Account;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.entity.event.LoginSuccessEvent;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.LoginService;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.ui.login.ForgetPasswordActivity;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import com.google.gson.Gson;

import fm.jiecao.jcvideoplayer_lib.Constants;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录：用户名和密码换取用户 token（password 授权），保存 token 和账号（密码 AES 加密后存入 Realm），
 * 标记已登录（SP isLogin），取回个人信息（SP user），然后发出 LoginSuccessEvent 并关闭界面。
 */
public class LoginActivity extends BaseActivity {

    /**
     * 登录已失效、需要重新登录时为 true：账号栏填入上次登录的用户名
     */
    public static final String EXTRA_RELOGIN = "relogin";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_username)
    EditText mUsernameEt;
    @BindView(R.id.et_password)
    EditText mPasswordEt;
    @BindView(R.id.btn_login)
    Button mLoginBtn;

    /**
     * 重新登录（token 失效或需要登录时），可由 Service 等非 Activity 的 Context 调用
     */
    public static void reStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_RELOGIN, true);
        // Needed when the Context is not an Activity; the login screen then opens in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        if (getIntent().getBooleanExtra(EXTRA_RELOGIN, false)) {
            Account account = UserPrefs.getInstance().getAccount();
            // With no stored account the field is left blank.
            if (account != null) {
                mUsernameEt.setText(account.getUsername());
            }
        }
    }

    @OnClick(R.id.btn_login)
    void onLoginClick() {
        // Only the username is trimmed; the password is sent exactly as typed.
        final String username = mUsernameEt.getText().toString().trim();
        final String password = mPasswordEt.getText().toString();
        // If either field is empty, this stops here with a toast and sends no request.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_login_empty));
            return;
        }
        // 请求期间不能重复点击
        mLoginBtn.setEnabled(false);
        // The token call uses the createService4Token builder, while the profile call below uses
        // createService with this context.
        LoginService service = ServiceGenerator.createService4Token(LoginService.class);
        service.getNewAccessToken(username, password, "password").enqueue(new Callback<AccessTokenEntity>() {
            @Override
            public void onResponse(Call<AccessTokenEntity> call, Response<AccessTokenEntity> response) {
                // Only a 200 with a body counts as success; any other code, including other 2xx
                // codes, takes the error path.
                if (response.code() == 200 && response.body() != null) {
                    AccessTokenEntity body = response.body();
                    UserPrefs.getInstance().saveAccessToken(body);
                    // The same token is also stored as JSON under Constants.SP_ACCESS_TOKEN.
                    SPUtil.put(LoginActivity.this, Constants.SP_ACCESS_TOKEN, new Gson().toJson(body));
                    // 账号的密码由 Account 加密保存，首页刷新 token 时再解密
                    UserPrefs.getInstance().login(new Account(username, password));
                    SPUtil.put(LoginActivity.this, "isLogin", true);
                    loadUserInfo();
                } else {
                    // 用户名或密码错误（服务器返回 400 invalid_grant）
                    mLoginBtn.setEnabled(true);
                    ToastUtil.getInstance().showToast(getString(R.string.toast_login_error));
                }
            }

            @Override
            public void onFailure(Call<AccessTokenEntity> call, Throwable t) {
                // A network failure re-enables the button so the user can retry.
                mLoginBtn.setEnabled(true);
                ToastUtil.getInstance().showToast(getString(R.string.toast_login_network_error));
            }
        });
    }

    /**
     * 取回个人信息存入 SP user；取不到时首页收到登录成功的消息后会再取一次
     */
    private void loadUserInfo() {
        ServiceGenerator.createService(PersonalService.class, this).getUserInfo().enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A failed or empty profile response leaves SP user unchanged.
                    SPUtil.put(getApplicationContext(), "user", new Gson().toJson(response.body()));
                }
                // Called on both outcomes, so a profile failure never blocks login.
                onLoginSuccess();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Same as the success path: the login is already stored, so the screen still
                // closes.
                onLoginSuccess();
            }
        });
    }

    private void onLoginSuccess() {
        // Posted once per successful login, and the screen closes right after.
        EventBus.getDefault().post(new LoginSuccessEvent());
        finish();
    }

    @OnClick(R.id.tv_forget_password)
    void onForgetPasswordClick() {
        ForgetPasswordActivity.startActivity(this);
    }
}
