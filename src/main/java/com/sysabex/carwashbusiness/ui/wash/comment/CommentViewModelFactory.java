/*
 * Dagger-style factory that builds a fresh CommentViewModel on every get() or createViewModel()
 * call, pulling a CarWashApi from the injected provider each time rather than caching either;
 * create is a static shortcut for the constructor.
 */
package com.sysabex.carwashbusiness.ui.wash.comment;

import javax.inject.Provider;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

public final class CommentViewModelFactory implements Factory {

	private final Provider<CarWashApi> serviceProvider;

	public CommentViewModelFactory(Provider<CarWashApi> serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	public CommentViewModel createViewModel() {
		return new CommentViewModel(serviceProvider.get());
	}

	public static CommentViewModelFactory create(Provider<CarWashApi> serviceProvider) {
		return new CommentViewModelFactory(serviceProvider);
	}

	@Override
	public Object get() {
		return createViewModel();
	}
}
