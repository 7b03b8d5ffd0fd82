/*
 * switchMap function that maps the current paging data source to its pagination-state LiveData;
 * pageMaterials exposes the result as the listing's initial-load stream.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.core.util.Function;
import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.material.paging.MaterialPositionalDataSource;

final class InitialLoadMapper implements Function {

	public static final InitialLoadMapper INSTANCE;

	@Override
	public Object apply(Object input) {
		return getInitialLoad((MaterialPositionalDataSource) input);
	}

	/**
	 * When a new source appears in the factory's sourceLiveData, switchMap stops observing the old
	 * source's LiveData and observes the one returned here.
	 */
	public final MutableLiveData<NetworkState> getInitialLoad(MaterialPositionalDataSource it) {
		return it.getPaginationState();
	}

	InitialLoadMapper() {

	}


	static {
		InitialLoadMapper mapper = new InitialLoadMapper();
		INSTANCE = mapper;
	}
}
