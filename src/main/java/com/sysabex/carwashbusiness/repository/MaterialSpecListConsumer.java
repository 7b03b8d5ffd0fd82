/*
 * Success callback for the material-spec request: it publishes the flattened spec list, then posts
 * LOADED on the shared network state.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.MaterialSpec;
import com.sysabex.carwashbusiness.model.NetworkState;

import java.util.ArrayList;

final class MaterialSpecListConsumer<T> implements io.reactivex.functions.Consumer {

	final MutableLiveData networkState;
	final MutableLiveData specsLiveData;

	@Override
	public void accept(Object specList) {
		// The cast to ArrayList matches what MaterialSpecFlattener returns; any other list type
		// would throw here, and RxJava would route the exception to the error consumer.
		postSpecs((ArrayList) specList);
	}

	public final void postSpecs(ArrayList<MaterialSpec> specList) {
		specsLiveData.postValue(specList);
		networkState.postValue(NetworkState.Companion.getLOADED());
	}

	MaterialSpecListConsumer(MutableLiveData specsLiveData, MutableLiveData networkState) {
		this.specsLiveData = specsLiveData;
		this.networkState = networkState;
	}
}
