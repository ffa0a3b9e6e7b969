/*
 * RxJava 1 Transformer that runs the upstream work on the io scheduler and delivers items on the
 * Android main thread.
 */
package cn.edu.pellazo.gx.chineseculture.utils.Schedulers;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 在 IO 线程执行、在主线程回调：observable.compose(new SchedulerProvider&lt;T&gt;())
 */
public class SchedulerProvider<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> observable) {
        // Operators chained after compose run on the main thread, because observeOn moves
        // everything downstream of it.
        return observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
