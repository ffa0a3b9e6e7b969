/*
 * Base fragment that inflates a layout, binds its views and makes a presenter, then runs initView
 * and loadData each time the view is created. mContext, saved in onAttach, is what the loading
 * dialog is built with, so showLoading needs the fragment to be attached. Views are unbound in
 * onDestroyView, while the presenter is detached later, in onDestroy.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.lcell.chineseculture.presenter.impl.BasePresenter;

/**
 * MVP Fragment 基类：加载 getLayoutRes() 布局并绑定控件，创建 Presenter，initView() 后 loadData()。
 */
public abstract class BaseMVPFragment<P extends BasePresenter> extends Fragment implements IBaseView {

    protected P mPresenter;
    protected Context mContext;

    private Unbinder mUnbinder;
    private ProgressDialog mLoadingDialog;

    protected abstract int getLayoutRes();

    protected abstract void initView();

    protected abstract void loadData();

    protected abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. This runs again whenever the view is recreated, so createPresenter and loadData
        // also run again.
        View view = inflater.inflate(getLayoutRes(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mPresenter = createPresenter();
        initView();
        loadData();
        return view;
    }

    @Override
    public void showLoading() {
        // Passing null clears any message that an earlier showLoading(msg) left on the reused
        // dialog.
        showLoading(null);
    }

    public void showLoading(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mContext);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
