/*
 * Dagger-style factory that builds a new MaterialApplyViewModel on every get(), taking both
 * repositories from their providers at that moment. newInstance is a static shortcut for the
 * constructor.
 */
package com.sysabex.carwashbusiness.ui.material;

import com.sysabex.carwashbusiness.repository.MaterialRepository;
import com.sysabex.carwashbusiness.repository.UserRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MaterialApplyViewModelFactory implements Factory<MaterialApplyViewModel> {
    private final Provider<MaterialRepository> materialRepositoryProvider;
    private final Provider<UserRepository> userRepositoryProvider;

    public MaterialApplyViewModelFactory(Provider<MaterialRepository> materialRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
        this.materialRepositoryProvider = materialRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public MaterialApplyViewModel createViewModel() {
        // The providers are read on each call, so whether two view models share a repository
        // depends on how those providers are scoped.
        return new MaterialApplyViewModel(this.materialRepositoryProvider.get(), this.userRepositoryProvider.get());
    }

    @Override
    public MaterialApplyViewModel get() {
        // Delegates so that get() and createViewModel() behave the same.
        return createViewModel();
    }

    public static MaterialApplyViewModelFactory newInstance(Provider<MaterialRepository> materialRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
        return new MaterialApplyViewModelFactory(materialRepositoryProvider, userRepositoryProvider);
    }
}
