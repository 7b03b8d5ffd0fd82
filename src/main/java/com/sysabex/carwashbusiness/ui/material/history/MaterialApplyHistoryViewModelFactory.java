/*
 * Builds MaterialApplyHistoryViewModel for Dagger, taking a repository from the provider on every
 * get call; create is the static way to build the factory.
 */
package com.sysabex.carwashbusiness.ui.material.history;

import com.sysabex.carwashbusiness.repository.MaterialRepository;

import javax.inject.Provider;

public final class MaterialApplyHistoryViewModelFactory implements dagger.internal.Factory<MaterialApplyHistoryViewModel> {
    private final Provider<MaterialRepository> provider;

    public MaterialApplyHistoryViewModelFactory(Provider<MaterialRepository> provider) {
        this.provider = provider;
    }

    @Override
    public MaterialApplyHistoryViewModel get() {
        return createViewModel();
    }

    public MaterialApplyHistoryViewModel createViewModel() {
        return new MaterialApplyHistoryViewModel(provider.get());
    }

    public static MaterialApplyHistoryViewModelFactory create(Provider<MaterialRepository> provider) {
        return new MaterialApplyHistoryViewModelFactory(provider);
    }
}
