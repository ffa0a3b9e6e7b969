/*
 * Lets the user choose whether audio may play and be cached on mobile data, open cache quality
 * settings, log out, or quit the app. Each switch mirrors one SP key: onCreate loads the saved
 * value, and every toggle writes the new state straight back, with no separate save step. The
 * logout and exit handlers change local state and then broadcast, so that other screens and the
 * playback service can react.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.service.AudioPlayService;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import com.suke.widget.SwitchButton;

/**
 * 设置：移动网络下是否允许播放（SP network_play，默认允许）、是否允许缓存（SP network_download，默认不允许），
 * 缓存清晰度，退出登录，退出程序
 */
public class SettingActivity extends BaseMusicIconActivity {

    /**
     * These keys name the stored preferences; renaming one means values saved under the old name
     * are no longer found.
     */
    public static final String KEY_NETWORK_PLAY = "network_play";
    public static final String KEY_NETWORK_DOWNLOAD = "network_download";

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.sb_network_play)
    SwitchButton mNetworkPlaySb;
    @BindView(R.id.sb_network_download)
    SwitchButton mNetworkDownloadSb;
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
        titleView.setTitle(R.string.label_setting);
        // 默认值与读取这两个键的地方一致
        mNetworkPlaySb.setChecked((boolean) SPUtil.get(this, KEY_NETWORK_PLAY, true));
        mNetworkDownloadSb.setChecked((boolean) SPUtil.get(this, KEY_NETWORK_DOWNLOAD, false));
        // The listeners are attached after the initial setChecked calls, so restoring the saved
        // state does not itself trigger a write.
        mNetworkPlaySb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The new value is saved at once, so leaving the screen keeps whatever was last
                // switched.
                SPUtil.put(SettingActivity.this, KEY_NETWORK_PLAY, isChecked);
            }
        });
        mNetworkDownloadSb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SPUtil.put(SettingActivity.this, KEY_NETWORK_DOWNLOAD, isChecked);
            }
        });
        // The login state is checked once here; the logout row does not update while this screen
        // stays open.
        mLogoutTv.setVisibility(Utils.isLogin(this) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.rl_cache_definition)
    void onCacheDefinitionClick() {
        CacheDefinitionActivity.startIntent(this);
    }

    /**
     * 退出登录：丢弃用户令牌（之后的请求改用客户端令牌）和保存的个人信息；首页和后台播放收到广播后各自复位
     */
    @OnClick(R.id.tv_logout)
    void onLogoutClick() {
        // Local login state (tokens, "isLogin" and "user") is cleared before the broadcast goes
        // out, so receivers that read these values already see the logged-out state.
        UserPrefs.getInstance().logout();
        SPUtil.put(this, "isLogin", false);
        SPUtil.put(this, "user", "");
        sendBroadcast(new Intent("logout.action"));
        AudioPlayService.logout(this);
        ToastUtil.getInstance().showToast(R.string.toast_logout_success);
        finish();
    }

    /**
     * 退出程序：所有页面收到广播后关闭
     */
    @OnClick(R.id.tv_exit)
    void onExitClick() {
        // There is no finish() here; this screen closes along with every other page when the
        // broadcast arrives.
        sendBroadcast(new Intent(BaseActivity.ACTION_EXIT));
    }
}
