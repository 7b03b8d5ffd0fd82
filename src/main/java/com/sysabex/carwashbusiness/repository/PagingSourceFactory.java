/*
 * Dagger factory whose get() builds a new PictureUploader from the CarWashApi supplied by its
 * provider; nothing is cached, so each call yields a separate instance.
 */
package com.sysabex.carwashbusiness.repository;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PagingSourceFactory implements Factory {

	private final javax.inject.Provider<CarWashApi> provider;

	@Override
	public Object get() {
		return newInstance();
	}

	public PagingSourceFactory(Provider<CarWashApi> provider) {
		this.provider = provider;
	}

	public PictureUploader newInstance() {
		return new PictureUploader(provider.get());
	}

	public static PagingSourceFactory create(Provider<CarWashApi> provider) {
		return new PagingSourceFactory(provider);
	}
}
