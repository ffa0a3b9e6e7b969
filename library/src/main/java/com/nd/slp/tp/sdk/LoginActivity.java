/*
 * Presents a username and password login screen that signs in through UCManager. On success it
 * either opens a chosen next activity or returns RESULT_OK to its caller. Callers enter through
 * launch, which passes the destination class as an extra, or through launchForResult. A successful
 * login goes straight to navigateNext, unless a static LoginTask was registered beforehand. In
 * that case the success is handed to the task, and the outcome comes back as a broadcast that
 * LoginHandler turns into navigation. The progress overlay marks a login in flight and blocks the
 * back key.
 */
package com.nd.slp.tp.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;

import java.lang.ref.WeakReference;

/**
 * @ingroup ND_SLP_SDK
 * @defgroup GUIDE_ND_SLP_SDK_LOGIN LoginActivity
 *
 * 登录界面，提供登录的界面等交互逻辑<br/>
 *
 */
public class LoginActivity extends ActionBarActivity {
    /**
     * 定义登录后进入下一个页面的key
     * 设置后进行startActivity的调用
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     */
    private final static String KEY_DEST_ACTIVITY = "KEY_DEST_ACTIVITY";
    /**
     * 登录进度界面
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     */
    private ViewGroup progressLayout;
    /**
     * 登录用账户名输入框
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     */
    private EditText usernameText;
    /**
     * 登录用密码输入框
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     */
    private EditText passwordText;
    /**
     * 登录按钮
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     */
    private Button loginButton;
    /**
     * 处理登录结果消息的Handler，以弱引用持有界面
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     */
    private LoginHandler handler;
    /**
     * 登录结果的监听广播对象
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as a failure, because the default is false.
            boolean result = intent.getBooleanExtra("result", false);
            if (result) {
                // Results are forwarded as messages, so LoginHandler, which holds the activity
                // only weakly, decides what to do with them.
                handler.sendMessage(handler.obtainMessage(MSG.ON_LOGIN_SUCCEED));
            } else {
                handler.sendMessage(handler.obtainMessage(MSG.ON_LOGIN_FAIL));
            }
        }
    };
    /**
     * 指向登录后进入下个页面的类对象
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     */
    private Class<? extends Activity> destActivity;

    /**
     * 创建登陆界面（可以带返回参数）
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     * @ingroup http_login
     * @exceptions 无
     * @param activity 指向前一个Activity
     * @param requestCode 请求码
     * @code
     * LoginActivity.launchForResult(this, 1);
     * @endcode
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // No destination is passed, so on success navigateNext sets RESULT_OK and finishes instead
        // of starting another activity.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 创建登陆界面（不带返回参数）
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     * @ingroup http_login
     * @exceptions 无
     * @param context 上下文环境（加载下一个界面的Context）
     * @param destActivity 登录后进入的下一个Activity
     * @code
     * LoginActivity.launch(this, HomeActivity.class);
     * @endcode
     */
    public static void launch(Context context, Class<? extends Activity> destActivity) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("abc", "hello");
        // Class is Serializable, so initEvents reads it back with getSerializableExtra.
        intent.putExtra(KEY_DEST_ACTIVITY, destActivity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏上边界的ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The order below matters. initViews must run before initEvents, which attaches the click
        // listener to loginButton. The handler must exist before the receiver is registered,
        // because onReceive calls it.
        setContentView(R.layout.slp_activity_login);
        initViews();
        // The handler is created on the main thread, so its messages are handled on the main
        // looper, where views may be touched.
        handler = new LoginHandler(this);
        initEvents();
        IntentFilter intentFilter = new IntentFilter("com.lejent.prometheus.dts.logintask.BROADCAST");
        // Only a sender holding the signature permission of the library's manifest is heard
        registerReceiver(loginReceiver, intentFilter, "com.nd.slp.tp.sdk.permission.LOGIN_RESULT", null);
    }

    private void initViews() {
        progressLayout = (FrameLayout) findViewById(R.id.login_progress_layout);
        progressLayout.setVisibility(View.GONE);

        loginButton = (Button) findViewById(R.id.slp_login_button);
        usernameText = (EditText) findViewById(R.id.slp_login_name_text);
        passwordText = (EditText) findViewById(R.id.slp_login_password_text);
    }

    private void initEvents() {
        // Without this extra, destActivity stays null, and navigateNext treats that as a request
        // to return a result.
        if (getIntent().hasExtra(KEY_DEST_ACTIVITY)) {
            destActivity = (Class<? extends Activity>) getIntent().getSerializableExtra(KEY_DEST_ACTIVITY);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLogin(v);
            }
        });
    }

    /**
     * 点击登录
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     * @exceptions 无
     * @param view 被点击的视图
     */
    public void onClickLogin(View view) {
        // When offline, nothing is sent and the user only sees the network-error toast.
        if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
            // Only the username is trimmed; a password containing spaces is sent unchanged.
            String username = usernameText.getText().toString().trim();
            String password = passwordText.getText().toString();
            boolean validate = validateInput(username, password);
            if (validate) {
                // The overlay stays visible for the whole request, and while it is visible
                // onBackPressed ignores the back key.
                progressLayout.setVisibility(View.VISIBLE);
                UCManager.getInstance().login(username, password, new LoginCallback() {
                    @Override
                    public void onSuccess(CurrentUser currentUser) {
                        // When a task is registered, this callback neither hides the overlay nor
                        // navigates. Both happen only when a result broadcast reaches
                        // LoginHandler.
                        if (loginTask != null) {
                            loginTask.doSth();
                        } else {
                            navigateNext();
                        }
                    }

                    @Override
                    public void onCanceled() {
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(AccountException e) {
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(LoginActivity.this, R.string.slp_login_toast_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(LoginActivity.this, R.string.slp_network_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检测登陆输入框
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     * @exceptions 无
     * @param username 账户
     * @param password 密码
     * @return 账户和密码是否都不为空
     */
    private boolean validateInput(String username, String password) {
        // For example, a username of only spaces is trimmed to empty by the caller and is rejected
        // here with a toast.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.slp_login_toast_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 登录成功后进入下一个页面，未指定页面时返回结果
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     * @exceptions 无
     */
    private void navigateNext() {
        // Starting the next activity sets no result; RESULT_OK is set only when no destination was
        // given.
        if (destActivity != null) {
            Intent intent = new Intent(LoginActivity.this, destActivity);
            startActivity(intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // While a login is in progress, the back key is ignored entirely.
        if (progressLayout.getVisibility() != View.VISIBLE) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
        // Clearing the static task here means a registration lasts only as long as one
        // LoginActivity. A later login screen needs registerLoginTask to be called again.
        if (loginTask != null) {
            loginTask = null;
        }
        super.onDestroy();
    }

    /**
     *  @ingroup GUIDE_ND_SLP_SDK_LOGIN
     *  设置要执行的登陆后的操作
     */
    private static LoginTask loginTask;

    /**
     * The task is static, so it is shared by whichever LoginActivity handles the next successful
     * login, until onDestroy clears it.
     */
    public static void registerLoginTask(LoginTask task) {
        loginTask = task;
    }

    private static class MSG {
        private static final int ON_LOGIN_SUCCEED = 10;
        private static final int ON_LOGIN_FAIL = 11;
    }

    static class LoginHandler extends Handler {
        /**
         * The weak reference lets a finished activity be garbage-collected even while messages for
         * it are still queued.
         */
        WeakReference<LoginActivity> activityRef;

        LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = activityRef.get();
            // If the activity is gone, the message is dropped.
            if (activity != null) {
                activity.progressLayout.setVisibility(View.GONE);
                // Both messages hide the overlay. A failure does nothing more, so unlike onFailed
                // it shows no toast.
                switch (msg.what) {
                    case MSG.ON_LOGIN_SUCCEED:
                        activity.navigateNext();
                        break;
                }
            }
        }
    }
}
