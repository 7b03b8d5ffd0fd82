/*
 * Supplies MaterialDetailsViewModel instances to the Dagger graph. The repository provider is
 * stored unresolved at construction, so no MaterialRepository is obtained until get() runs, and
 * newInstance offers the same construction through a static call.
 */
package com.sysabex.carwashbusiness.ui.material.mine;

import com.sysabex.carwashbusiness.repository.MaterialRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Every get() builds a new MaterialDetailsViewModel from the repository the provider gives then.
 */
public final class MaterialDetailsViewModelFactory implements Factory<MaterialDetailsViewModel> {
    private final Provider<MaterialRepository> repositoryProvider;

    public MaterialDetailsViewModelFactory(Provider<MaterialRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public MaterialDetailsViewModel get() {
        return new MaterialDetailsViewModel(this.repositoryProvider.get());
    }

    /**
     * Same as calling the constructor directly; nothing is cached between calls.
     */
    public static MaterialDetailsViewModelFactory newInstance(Provider<MaterialRepository> repositoryProvider) {
        return new MaterialDetailsViewModelFactory(repositoryProvider);
    }
}
