/*
 * Dagger factory for MaterialRepository: each get() pulls a CarWashApi from the provider and
 * builds a new repository, and it caches nothing, so having one instance depends on the scoping
 * Dagger applies around it.
 */
package com.sysabex.carwashbusiness.repository;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MaterialRepositoryFactory implements Factory {

	private final javax.inject.Provider<CarWashApi> provider;

	@Override
	public Object get() {
		return newInstance();
	}

	public MaterialRepositoryFactory(Provider<CarWashApi> provider) {
		this.provider = provider;
	}

	public MaterialRepository newInstance() {
		return new MaterialRepository(provider.get());
	}

	public static MaterialRepositoryFactory create(Provider<CarWashApi> provider) {
		return new MaterialRepositoryFactory(provider);
	}
}
