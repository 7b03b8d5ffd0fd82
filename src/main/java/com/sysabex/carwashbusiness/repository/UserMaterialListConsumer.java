/*
 * Success callback for the user-material request: it posts the unwrapped list to its LiveData and
 * then marks the shared network state loaded.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.UserMaterial;

import java.util.List;

final class UserMaterialListConsumer<T> implements io.reactivex.functions.Consumer {

	final MutableLiveData networkState;
	final MutableLiveData userMaterialsLiveData;

	@Override
	public void accept(Object userMaterials) {
		// The raw Object is cast to List without checking its elements, so whatever the unwrap
		// step emits is posted as it is.
		postUserMaterials((List) userMaterials);
	}

	public final void postUserMaterials(List<UserMaterial> userMaterials) {
		userMaterialsLiveData.postValue(userMaterials);
		networkState.postValue(NetworkState.Companion.getLOADED());
	}

	UserMaterialListConsumer(MutableLiveData userMaterialsLiveData, MutableLiveData networkState) {
		this.userMaterialsLiveData = userMaterialsLiveData;
		this.networkState = networkState;
	}
}
