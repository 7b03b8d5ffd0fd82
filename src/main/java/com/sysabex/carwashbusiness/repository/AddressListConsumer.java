/*
 * RxJava success callback for the address request: it publishes the received address list and then
 * marks the shared network state as loaded.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.MaterialAddress;
import com.sysabex.carwashbusiness.model.NetworkState;

import java.util.List;

final class AddressListConsumer<T> implements io.reactivex.functions.Consumer {

	final MutableLiveData networkState;
	final MutableLiveData addressesLiveData;

	@Override
	public void accept(Object addresses) {
		postAddresses((List) addresses);
	}

	/**
	 * No observeOn comes before this consumer in the chain, so it is called off the main thread,
	 * and postValue is the LiveData method that may be called from any thread.
	 */
	public final void postAddresses(List<MaterialAddress> addresses) {
		addressesLiveData.postValue(addresses);
		networkState.postValue(NetworkState.Companion.getLOADED());
	}

	AddressListConsumer(MutableLiveData addressesLiveData, MutableLiveData networkState) {
		this.addressesLiveData = addressesLiveData;
		this.networkState = networkState;
	}
}
