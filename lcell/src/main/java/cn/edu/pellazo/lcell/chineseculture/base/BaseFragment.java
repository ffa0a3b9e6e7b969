package cn.edu.pellazo.lcell.chineseculture.base;

import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Fragment 基类：bindToLifecycle() 让请求随页面的生命周期结束，回调不会落到已销毁的视图上。
 */
public class BaseFragment extends RxFragment {
}
