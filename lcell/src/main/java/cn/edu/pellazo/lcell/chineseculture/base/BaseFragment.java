package cn.edu.pellazo.lcell.chineseculture.base;

import android.support.v4.app.Fragment;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Fragment 基类：bindToLifecycle() 让请求在视图销毁时取消订阅，回调不会落到已解绑的控件上。
 */
public class BaseFragment extends Fragment {

    private final PublishSubject<Object> mDestroySubject = PublishSubject.create();

    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        return observable -> observable.takeUntil(mDestroySubject);
    }

    @Override
    public void onDestroyView() {
        mDestroySubject.onNext(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDestroySubject.onNext(null);
        super.onDestroy();
    }
}
