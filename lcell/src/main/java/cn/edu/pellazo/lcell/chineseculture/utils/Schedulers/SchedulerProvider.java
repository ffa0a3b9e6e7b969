/*
 * Gives an Observable the io scheduler for its work and the main thread for its results when
 * passed to compose(). It also hands out the computation, io and main-thread schedulers one by one
 * through BaseSchedulerProvider.
 */
package cn.edu.pellazo.lcell.chineseculture.utils.Schedulers;

import android.support.annotation.NonNull;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Used with compose(): the work runs on the io scheduler and the result arrives on the main
 * thread.
 */
public class SchedulerProvider<T> implements Observable.Transformer<T, T>, BaseSchedulerProvider {

    @Override
    public Observable<T> call(Observable<T> observable) {
        // subscribeOn decides where the upstream subscription runs, and observeOn moves every
        // later emission to the main thread, so operators chained after compose() also run there.
        return observable.subscribeOn(io()).observeOn(ui());
    }

    @NonNull
    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @NonNull
    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @NonNull
    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
