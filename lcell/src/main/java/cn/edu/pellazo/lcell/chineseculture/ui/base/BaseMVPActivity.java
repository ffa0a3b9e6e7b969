/*
 * Base screen that sets up a layout, its bound views and a presenter in a fixed order, and
 * releases them in onDestroy. Subclasses give the layout id and the presenter, and may store a
 * service token from bind(). showLoading and hideLoading share one dialog, which is built on first
 * use and then reused.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.base;

import android.app.ProgressDialog;
import android.content.ServiceConnection;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.presenter.impl.BasePresenter;
import cn.edu.pellazo.lcell.chineseculture.service.MusicPlayer;

/**
 * MVP 界面基类：设置 getLayoutRes() 布局并绑定控件，创建 Presenter，然后 bind()（绑定音频服务）、initView()。
 * 销毁时解除 Presenter 与服务的绑定；收到 "exit.action" 广播时与其他界面一同关闭（BaseActivity）。
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends BaseActivity implements IBaseView {

    protected P mPresenter;
    protected ServiceConnection mServiceConnection;
    protected MusicPlayer.ServiceToken mToken;

    private Unbinder mUnbinder;
    private ProgressDialog mLoadingDialog;

    protected abstract int getLayoutRes();

    protected abstract P createPresenter();

    /**
     * 绑定服务，子类需要时重写，返回的 token 存入 mToken。
     */
    protected void bind() {
    }

    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because ButterKnife looks the annotated views up
        // in it. The presenter and initView come after, so they see bound fields.
        setContentView(getLayoutRes());
        mUnbinder = ButterKnife.bind(this);
        mPresenter = createPresenter();
        bind();
        initView();
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            // The dialog is not cancelable, so the back key cannot close it; only hideLoading
            // does.
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive its window. Views
        // are unbound last, after the presenter is detached.
        hideLoading();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        MusicPlayer.unbindFromService(mToken);
        // The token is cleared so it is not used again after unbinding.
        mToken = null;
        super.onDestroy();
        mUnbinder.unbind();
    }
}
