/*
 * Unwraps an income Resource into its data LiveData for switchMap, so the view model's income
 * follows the newest loadIncome Resource and drops the previous one; the input must be non-null.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.Income;

final class IncomeMapper implements Function<com.sysabex.carwashbusiness.repository.Resource<Income>, LiveData<Income>> {
    public static final IncomeMapper INSTANCE = new IncomeMapper();

    IncomeMapper() {
    }

    @Override
    public LiveData<Income> apply(com.sysabex.carwashbusiness.repository.Resource<Income> input) {
        return unwrapData(input);
    }

    public final LiveData<Income> unwrapData(com.sysabex.carwashbusiness.repository.Resource<Income> input) {
        return input.getData();
    }
}
