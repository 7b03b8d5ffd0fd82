/*
 * Shared error consumer that only prints a throwable's stack trace, used where a failure should
 * not change any LiveData.
 */
package com.sysabex.carwashbusiness.repository;

import io.reactivex.functions.Consumer;

final class StackTraceLogger<T> implements Consumer {
    /**
     * One shared instance; the private constructor keeps other code from creating more.
     */
    public static final StackTraceLogger INSTANCE = new StackTraceLogger();

    @Override
    public void accept(Object value) {
        this.printError((Throwable) value);
    }

    public final void printError(Throwable error) {
        error.printStackTrace();
    }

    private StackTraceLogger() {
    }
}
