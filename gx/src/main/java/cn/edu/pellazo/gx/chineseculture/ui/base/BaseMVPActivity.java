/*
 * Sets up an MVP screen in a fixed order: layout, view binding, presenter, then the bind() and
 * initView() hooks. onDestroy tears the same pieces down. Subclasses supply the layout and the
 * presenter. A subclass that connects to the player in bind() keeps the token in mToken so that
 * teardown can release it.
 */
package cn.edu.pellazo.gx.chineseculture.ui.base;

import android.content.ServiceConnection;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.presenter.impl.BasePresenter;
import cn.edu.pellazo.gx.chineseculture.service.MusicPlayer;

/**
 * MVP 页面基类：设置 getLayoutRes() 的布局并绑定 ButterKnife，创建 Presenter，
 * 然后 bind()（连接播放服务）、initView()。页面销毁时断开服务并释放 Presenter。
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends BaseActivity {

    protected P mPresenter;
    protected ServiceConnection mServiceConnection;
    /**
     * Set by a subclass when bind() connects to MusicPlayer. A non-null value means a connection
     * is still held and onDestroy must release it.
     */
    protected MusicPlayer.ServiceToken mToken;
    private Unbinder mUnbinder;

    protected abstract int getLayoutRes();

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        mUnbinder = ButterKnife.bind(this);
        // bind() and initView() run after this line, so both can use mPresenter and the bound
        // views.
        mPresenter = createPresenter();
        bind();
        initView();
    }

    /**
     * 连接服务
     */
    protected void bind() {
    }

    protected void initView() {
    }

    @Override
    protected void onDestroy() {
        // The token is cleared after unbinding, so the player connection is released at most once.
        if (mToken != null) {
            MusicPlayer.unbindFromService(mToken);
            mToken = null;
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // All cleanup runs before the superclass teardown.
        super.onDestroy();
    }
}
