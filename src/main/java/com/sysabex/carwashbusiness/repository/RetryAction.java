/*
 * Retry action for the paged material listing: it asks the data source the factory currently holds
 * to retry, reading sourceLiveData at call time so that a refreshed source is used.
 */
package com.sysabex.carwashbusiness.repository;

import com.sysabex.carwashbusiness.material.paging.MaterialDataSourceFactory;
import com.sysabex.carwashbusiness.material.paging.MaterialPositionalDataSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RetryAction extends Lambda implements Function0 {

	final MaterialDataSourceFactory factory;

	@Override
	public Object invoke() {
		invokeRetry();
		return Unit.INSTANCE;
	}

	public final void invokeRetry() {
		MaterialPositionalDataSource source = (MaterialPositionalDataSource) this.factory.getSourceLiveData().getValue();
		// The value is null until the factory has created a source, and then nothing happens.
		if (source != null) {
			source.retry();
		}
	}

	RetryAction(MaterialDataSourceFactory factory) {
		super(0);
		this.factory = factory;
	}
}
