/*
 * Builds a BankCardViewModel from a BankCardRepository and a UserRepository, each fetched from its
 * provider at build time. Both get() and newBankCardViewModel() create a new instance on every
 * call. create() is a static shortcut for the constructor.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard;

import com.sysabex.carwashbusiness.repository.BankCardRepository;
import com.sysabex.carwashbusiness.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BankCardViewModelFactory implements Factory {
    /**
     * Supplies the BankCardRepository that becomes the view model's first constructor argument.
     */
    private final Provider<BankCardRepository> carWashServiceProvider;
    private final Provider<UserRepository> userRepositoryProvider;

    @Override
    public Object get() {
        return this.newBankCardViewModel();
    }

    public BankCardViewModelFactory(Provider<BankCardRepository> carWashServiceProvider, Provider<UserRepository> userRepositoryProvider) {
        this.carWashServiceProvider = carWashServiceProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public BankCardViewModel newBankCardViewModel() {
        return new BankCardViewModel(this.carWashServiceProvider.get(), this.userRepositoryProvider.get());
    }

    public static BankCardViewModelFactory create(Provider<BankCardRepository> carWashServiceProvider, Provider<UserRepository> userRepositoryProvider) {
        return new BankCardViewModelFactory(carWashServiceProvider, userRepositoryProvider);
    }
}
