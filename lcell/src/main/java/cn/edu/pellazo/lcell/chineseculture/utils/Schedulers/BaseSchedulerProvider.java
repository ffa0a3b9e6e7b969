/*
 * Declares the RxJava schedulers a caller obtains for computation, I/O and UI work, none of them
 * null.
 */
package cn.edu.pellazo.lcell.chineseculture.utils.Schedulers;

import android.support.annotation.NonNull;

import rx.Scheduler;

public interface BaseSchedulerProvider {

    @NonNull
    Scheduler computation();

    @NonNull
    Scheduler io();

    @NonNull
    Scheduler ui();
}
