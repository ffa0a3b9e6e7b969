/*
 * Base for MVP fragments. The presenter is created once per fragment instance in onCreate, so it
 * outlives any re-creation of the view and is detached only in onDestroy. The layout is inflated
 * and bound in onCreateView. initView() and then loadData() run once the host activity exists. A
 * lazily built loading dialog is reused across calls and dismissed when the view goes away.
 */
package cn.edu.pellazo.gx.chineseculture.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.presenter.impl.BasePresenter;

/**
 * MVP Fragment 基类：创建 Presenter，加载 getLayoutRes() 的布局并绑定 ButterKnife，
 * 视图创建后 initView()、loadData()；提供加载中的对话框。
 */
public abstract class BaseMVPFragment<P extends BasePresenter> extends BaseFragment {

    protected P mPresenter;
    /**
     * Captured in onAttach. showLoading builds its dialog from it, so the loading dialog needs an
     * attached fragment.
     */
    protected Context mContext;
    private Unbinder mUnbinder;
    private ProgressDialog mLoadingDialog;

    protected abstract int getLayoutRes();

    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract void loadData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutRes(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the bound views exist. initView comes first so that loadData works on views
        // that are already configured.
        initView();
        loadData();
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * The first call creates a cancelable dialog. Later calls reuse it and only replace the
     * message. showLoading() passes null as the message.
     */
    public void showLoading(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mContext);
            mLoadingDialog.setCancelable(true);
        }
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the views go away, so no dialog stays up over a destroyed view.
        hideLoading();
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Nulled so that a later onDestroyView does not unbind twice; a binder's unbinder
            // throws IllegalStateException on a second call.
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
