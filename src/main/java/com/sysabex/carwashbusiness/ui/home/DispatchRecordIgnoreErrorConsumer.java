/*
 * Swallows errors from an RxJava stream. accept forwards to ignoreError, whose empty body drops
 * the Throwable, and the shared INSTANCE serves as DispatchRecordListViewModel's error callback.
 */
package com.sysabex.carwashbusiness.ui.home;

import io.reactivex.functions.Consumer;

final class DispatchRecordIgnoreErrorConsumer<T> implements Consumer<Throwable> {

    public static final DispatchRecordIgnoreErrorConsumer INSTANCE = new DispatchRecordIgnoreErrorConsumer();

    @Override
    public final void accept(Throwable throwable) {
        ignoreError(throwable);
    }

    public final void ignoreError(Throwable throwable) {
    }
}
