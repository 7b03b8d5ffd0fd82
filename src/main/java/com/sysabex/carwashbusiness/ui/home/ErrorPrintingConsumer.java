/*
 * Prints the stack trace of each error passed to it as an RxJava error callback; accept casts to
 * Throwable, so other values throw ClassCastException.
 */
package com.sysabex.carwashbusiness.ui.home;

import io.reactivex.functions.Consumer;

final class ErrorPrintingConsumer<T> implements Consumer<T> {
    public static final ErrorPrintingConsumer INSTANCE = new ErrorPrintingConsumer();

    ErrorPrintingConsumer() {
    }

    public final void printError(Throwable t) {
        t.printStackTrace();
    }

    @Override
    public void accept(Object obj) {
        printError((Throwable) obj);
    }
}
