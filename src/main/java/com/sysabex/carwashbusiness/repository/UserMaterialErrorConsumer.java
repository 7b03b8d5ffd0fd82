/*
 * Error callback for the user-material request; it prints the stack trace and posts an error
 * NetworkState built from the throwable's message, which is null when the throwable has none.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.NetworkState;

final class UserMaterialErrorConsumer<T> implements io.reactivex.functions.Consumer {

	final MutableLiveData networkState;

	@Override
	public void accept(Object throwable) {
		postError((Throwable) throwable);
	}

	public final void postError(Throwable err) {
		err.printStackTrace();
		networkState.postValue(NetworkState.Companion.error(err.getMessage()));
	}

	UserMaterialErrorConsumer(MutableLiveData networkState) {
		this.networkState = networkState;
	}
}
