/*
 * switchMap function that maps the current paging data source to its initial-state LiveData, which
 * pageMaterials exposes as the listing's network state.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.core.util.Function;
import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.material.paging.MaterialPositionalDataSource;

final class NetworkStateMapper implements Function {

	/**
	 * Holds no state, so one instance is shared by every call to pageMaterials.
	 */
	public static final NetworkStateMapper INSTANCE;

	@Override
	public Object apply(Object input) {
		return getNetworkState((MaterialPositionalDataSource) input);
	}

	public final MutableLiveData<NetworkState> getNetworkState(MaterialPositionalDataSource it) {
		return it.getInitialState();
	}

	NetworkStateMapper() {

	}


	static {
		NetworkStateMapper mapper = new NetworkStateMapper();
		INSTANCE = mapper;
	}
}
