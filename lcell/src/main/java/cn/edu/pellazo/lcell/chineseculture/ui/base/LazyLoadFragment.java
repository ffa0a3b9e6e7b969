/*
 * Base for pager tabs that puts off loading until the tab is both visible and has a view. Both
 * triggers, onCreateView and setUserVisibleHint, go through tryLazyLoad, since either may come
 * first. isViewCreated and isLoadComplete decide whether the call goes through.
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
 * 懒加载 Fragment 基类（ViewPager 标签页）：视图建好后 initView()、setListener()；
 * 标签页可见且视图已建好、数据还没加载完（isLoadComplete 为 false）时调用 lazyLoad()。
 * createPresenter() 可以返回 null。
 */
public abstract class LazyLoadFragment<P extends BasePresenter> extends Fragment implements IBaseView {

    protected Context mContext;
    protected P mPresenter;
    /**
     * 子类在数据加载完成后置为 true，之后再切回来不再 lazyLoad()。
     */
    protected boolean isLoadComplete = false;

    private boolean isViewCreated = false;
    private Unbinder mUnbinder;
    private ProgressDialog mLoadingDialog;

    protected abstract int getLayoutRes();

    protected abstract void initView();

    protected abstract P createPresenter();

    protected void setListener() {
    }

    protected void lazyLoad() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mPresenter = createPresenter();
        initView();
        setListener();
        isViewCreated = true;
        // This covers a tab that was already marked visible before its view existed, as the first
        // pager tab usually is. That earlier hint call found isViewCreated false and did nothing.
        tryLazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // For example, an offscreen tab is created with the hint false and is skipped; swiping to
        // it sets the hint true and loads it. Until a subclass sets isLoadComplete, every return
        // to the tab loads again.
        if (isViewCreated && getUserVisibleHint() && !isLoadComplete) {
            lazyLoad();
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mContext);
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
    public void onDestroyView() {
        hideLoading();
        // Hint changes while the view is gone must not load into unbound fields. isLoadComplete is
        // kept, so once it is set, a recreated view does not load again.
        isViewCreated = false;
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
