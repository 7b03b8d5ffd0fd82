/*
 * Refresh action for the paged material listing: it invalidates the data source the factory
 * currently holds, which makes the paging library build a replacement source and reload.
 */
package com.sysabex.carwashbusiness.repository;

import com.sysabex.carwashbusiness.material.paging.MaterialDataSourceFactory;
import com.sysabex.carwashbusiness.material.paging.MaterialPositionalDataSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RefreshAction extends Lambda implements Function0 {

	final MaterialDataSourceFactory factory;

	@Override
	public Object invoke() {
		invokeRefresh();
		return Unit.INSTANCE;
	}

	public final void invokeRefresh() {
		MaterialPositionalDataSource source = (MaterialPositionalDataSource) this.factory.getSourceLiveData().getValue();
		// Before the factory has published any source the value is null, and the call does
		// nothing.
		if (source != null) {
			source.invalidate();
		}
	}

	RefreshAction(MaterialDataSourceFactory factory) {
		super(0);
		this.factory = factory;
	}
}
