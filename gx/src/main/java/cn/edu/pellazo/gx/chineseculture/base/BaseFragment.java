package cn.edu.pellazo.gx.chineseculture.base;

import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Fragment 基类，提供 bindToLifecycle()，网络请求随页面的生命周期结束。
 */
public class BaseFragment extends RxFragment {
}
