/*
 * Unwraps the string data LiveData of a switchWorkingType Resource for switchMap, giving the view
 * model's statusText for the latest switch; the input must be non-null.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

final class StatusTextMapper implements Function<com.sysabex.carwashbusiness.repository.Resource<String>, LiveData<String>> {
    public static final StatusTextMapper INSTANCE = new StatusTextMapper();

    StatusTextMapper() {
    }

    @Override
    public LiveData<String> apply(com.sysabex.carwashbusiness.repository.Resource<String> input) {
        return unwrapData(input);
    }

    public final LiveData<String> unwrapData(com.sysabex.carwashbusiness.repository.Resource<String> input) {
        return input.getData();
    }
}
