/*
 * Defers a fragment's data loading until it is both built and visible. onCreateView binds the
 * views and runs initView() and setListener(), then marks the fragment prepared. onActivityCreated
 * and each visible hint try to load. lazyLoad() runs only while isPrepared, the visible hint and
 * !isLoadComplete all hold. The presenter lives from onCreate to onDestroy, across view
 * re-creation.
 */
package cn.edu.pellazo.gx.chineseculture.ui.base;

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
 * 懒加载 Fragment：视图创建后 initView()、setListener()，页面第一次对用户可见时 lazyLoad()。
 * 子类加载成功后把 isLoadComplete 置为 true，之后再次可见不再加载。
 */
public abstract class LazyLoadFragment<P extends BasePresenter> extends BaseFragment {

    protected P mPresenter;
    protected Context mContext;
    /**
     * The subclass sets this after a successful load. onDestroyView resets only isPrepared, so a
     * loaded fragment does not reload when its view is re-created.
     */
    protected boolean isLoadComplete = false;
    /**
     * True only between onCreateView and onDestroyView. This guards lazyLoad against running
     * before the views are bound.
     */
    private boolean isPrepared = false;
    private Unbinder mUnbinder;

    protected abstract int getLayoutRes();

    protected abstract P createPresenter();

    protected abstract void initView();

    /**
     * 第一次可见时加载数据
     */
    protected void lazyLoad() {
    }

    protected void setListener() {
    }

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
        View view = inflater.inflate(getLayoutRes(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initView();
        setListener();
        // Set after initView and setListener, so lazyLoad always sees configured views.
        isPrepared = true;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that became visible before its view existed. The earlier hint was
        // skipped because isPrepared was false, so this is the retry.
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming hidden never triggers a load.
            tryLazyLoad();
        }
    }

    private void tryLazyLoad() {
        // Example: in a pager, the hint arrives as true before onCreateView, so the load is
        // skipped; onActivityCreated then loads. A fragment outside a pager keeps Android's
        // default hint of true, so it loads from onActivityCreated.
        if (isPrepared && getUserVisibleHint() && !isLoadComplete) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset before unbinding, so a visibility change during teardown cannot call lazyLoad on
        // unbound views.
        isPrepared = false;
        if (mUnbinder != null) {
            mUnbinder.unbind();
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
