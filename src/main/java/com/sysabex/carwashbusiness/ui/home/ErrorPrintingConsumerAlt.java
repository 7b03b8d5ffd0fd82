/*
 * Prints the stack trace of each error it receives as the error callback of the user-info event
 * subscription; accept casts the value to Throwable first.
 */
package com.sysabex.carwashbusiness.ui.home;

import io.reactivex.functions.Consumer;

final class ErrorPrintingConsumerAlt<T> implements Consumer<T> {
    public static final ErrorPrintingConsumerAlt INSTANCE = new ErrorPrintingConsumerAlt();

    ErrorPrintingConsumerAlt() {
    }

    public final void printError(Throwable t) {
        t.printStackTrace();
    }

    @Override
    public void accept(Object obj) {
        printError((Throwable) obj);
    }
}
