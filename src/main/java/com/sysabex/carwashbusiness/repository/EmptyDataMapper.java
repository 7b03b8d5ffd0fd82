/*
 * Function for Transformations.switchMap that, given the current paging data source, returns that
 * source's empty-state LiveData, so the listing's emptyData follows each new source.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.core.util.Function;
import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.material.paging.MaterialPositionalDataSource;

final class EmptyDataMapper implements Function {

	/**
	 * Stateless, so one shared instance serves every listing.
	 */
	public static final EmptyDataMapper INSTANCE;

	@Override
	public Object apply(Object input) {
		return getEmptyData((MaterialPositionalDataSource) input);
	}

	public final MutableLiveData<Boolean> getEmptyData(MaterialPositionalDataSource it) {
		return it.getEmptyState();
	}

	EmptyDataMapper() {

	}


	static {
		EmptyDataMapper mapper = new EmptyDataMapper();
		INSTANCE = mapper;
	}
}
