/*
 * Dagger-style factory that builds a fresh MaterialSpecSelectorViewModel on each get(), with the
 * repository taken from its provider at that call. newInstance simply wraps the constructor.
 */
package com.sysabex.carwashbusiness.ui.material;

import com.sysabex.carwashbusiness.repository.MaterialRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MaterialSpecSelectorViewModelFactory implements Factory<MaterialSpecSelectorViewModel> {
    private final Provider<MaterialRepository> repositoryProvider;

    public MaterialSpecSelectorViewModelFactory(Provider<MaterialRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public MaterialSpecSelectorViewModel createViewModel() {
        // Each call creates a new view model and queries the provider again; keeping one view
        // model across calls is up to the caller.
        return new MaterialSpecSelectorViewModel(this.repositoryProvider.get());
    }

    @Override
    public MaterialSpecSelectorViewModel get() {
        return createViewModel();
    }

    public static MaterialSpecSelectorViewModelFactory newInstance(Provider<MaterialRepository> repositoryProvider) {
        return new MaterialSpecSelectorViewModelFactory(repositoryProvider);
    }
}
