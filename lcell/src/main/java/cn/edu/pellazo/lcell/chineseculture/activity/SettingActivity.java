/*
 * Loads three stored preferences to set two switches and a three-way definition choice, and writes
 * each change straight back to shared preferences. It also offers logout and app exit. Logout
 * clears the stored login state, stops background audio and broadcasts ACTION_LOGOUT before
 * closing. Exit only broadcasts BaseActivity.ACTION_EXIT.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.service.AudioPlayService;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

/**
 * 设置：移动网络下是否允许播放（SP network_play，默认允许）和缓存（SP network_download，默认不允许），
 * 缓存清晰度（SP definition2：0 高清、1 标清、2 流畅，默认 2），退出登录，退出应用。
 */
public class SettingActivity extends BaseMusicIconActivity {

    /**
     * These keys are public, so renaming a value strands whatever is already stored under the old
     * key.
     */
    public static final String NETWORK_PLAY = "network_play";
    public static final String NETWORK_DOWNLOAD = "network_download";
    public static final String DEFINITION = "definition2";
    /**
     * 退出登录的广播，首页收到后恢复默认头像
     */
    public static final String ACTION_LOGOUT = "logout.action";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.sw_network_play)
    SwitchCompat mNetworkPlaySw;
    @BindView(R.id.sw_network_download)
    SwitchCompat mNetworkDownloadSw;
    @BindView(R.id.iv_high)
    ImageView mHighIv;
    @BindView(R.id.iv_standard)
    ImageView mStandardIv;
    @BindView(R.id.iv_fluency)
    ImageView mFluencyIv;
    @BindView(R.id.tv_logout)
    TextView mLogoutTv;

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.label_setting));

        // The defaults (true, false) apply until the user first toggles. The casts assume the
        // stored values are Boolean.
        mNetworkPlaySw.setChecked((boolean) SPUtil.get(this, NETWORK_PLAY, true));
        mNetworkDownloadSw.setChecked((boolean) SPUtil.get(this, NETWORK_DOWNLOAD, false));
        // Listeners are attached after setChecked, so restoring the saved state does not write it
        // back to the preferences.
        mNetworkPlaySw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtil.put(SettingActivity.this, NETWORK_PLAY, isChecked);
            }
        });
        mNetworkDownloadSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtil.put(SettingActivity.this, NETWORK_DOWNLOAD, isChecked);
            }
        });
        // Defaults to 2. A stored value outside 0..2 leaves all three marks grey.
        showDefinition((int) SPUtil.get(this, DEFINITION, 2));
        // 未登录时没有可退出的账号
        mLogoutTv.setVisibility(Utils.isLogin(this) ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.rl_high, R.id.rl_standard, R.id.rl_fluency})
    void onDefinitionClick(View view) {
        // Maps the tapped row to the stored code: rl_high gives 0, rl_standard gives 1, and any
        // other id, including rl_fluency, gives 2.
        int definition;
        switch (view.getId()) {
            case R.id.rl_high:
                definition = 0;
                break;
            case R.id.rl_standard:
                definition = 1;
                break;
            default:
                definition = 2;
                break;
        }
        // Saved before redrawing, so the marks always show what is stored.
        SPUtil.put(this, DEFINITION, definition);
        showDefinition(definition);
    }

    /**
     * 选中的清晰度打勾，其余为灰色
     */
    private void showDefinition(int definition) {
        // Each icon is checked only when its code matches. For example, a definition of 1 checks
        // mStandardIv and greys the other two.
        mHighIv.setImageResource(definition == 0 ? R.drawable.ic_cb_checked : R.drawable.ic_check_circle_grey);
        mStandardIv.setImageResource(definition == 1 ? R.drawable.ic_cb_checked : R.drawable.ic_check_circle_grey);
        mFluencyIv.setImageResource(definition == 2 ? R.drawable.ic_cb_checked : R.drawable.ic_check_circle_grey);
    }

    /**
     * 退出登录：账号和用户 token 作废，清除登录标记和个人信息，停止后台音频，通知各界面
     */
    @OnClick(R.id.tv_logout)
    void onLogoutClick() {
        // Account and login state are cleared before the broadcast, so screens reacting to
        // ACTION_LOGOUT already see the user as logged out.
        UserPrefs.getInstance().logout();
        // These two keys are written as literals here, not through the class's constants.
        SPUtil.put(this, "isLogin", false);
        SPUtil.put(this, "user", "");
        AudioPlayService.logout(this);
        // MeActivity finishes when it receives this broadcast.
        sendBroadcast(new Intent(ACTION_LOGOUT));
        // Closes this screen directly, regardless of whether it receives the broadcast itself.
        finish();
    }

    /**
     * 退出应用：各界面收到广播后关闭，后台音频服务随之退出
     */
    @OnClick(R.id.tv_exit)
    void onExitClick() {
        // There is no finish() here: this screen closes only if something handling ACTION_EXIT
        // closes it.
        sendBroadcast(new Intent(BaseActivity.ACTION_EXIT));
    }
}
