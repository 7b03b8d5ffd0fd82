/*
 * RxJava error consumer that prints each Throwable's stack trace to standard error and does
 * nothing else.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

final class PrintErrorConsumer<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final PrintErrorConsumer INSTANCE = new PrintErrorConsumer();

    @Override
    public void accept(Throwable t) {
        printError(t);
    }

    public final void printError(Throwable t) {
        t.printStackTrace();
    }
}
