/*
 * Success callback for the material save request: it ignores the Response content and only posts
 * LOADED to the shared network-state LiveData.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Response;

final class MaterialResponseConsumer<T> implements io.reactivex.functions.Consumer {

	final MutableLiveData networkState;

	@Override
	public void accept(Object response) {
		postLoaded((Response<? extends Object>) response);
	}

	public final void postLoaded(Response<? extends Object> response) {
		// The response is not inspected, so any emitted Response counts as success.
		networkState.postValue(NetworkState.Companion.getLOADED());
	}

	MaterialResponseConsumer(MutableLiveData networkState) {
		this.networkState = networkState;
	}
}
