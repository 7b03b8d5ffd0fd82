/*
 * Kotlin zero-argument function that does nothing and returns Unit; Resource uses it as the
 * default refresh, so callers can invoke refresh without a null check.
 */
package com.sysabex.carwashbusiness.repository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpRefresh extends Lambda implements Function0 {

	public static final NoOpRefresh INSTANCE;

	@Override
	public Object invoke() {
		doNothing();
		return Unit.INSTANCE;
	}

	public final void doNothing() {

	}

	NoOpRefresh() {
		super(0);
	}


	static {
		NoOpRefresh refresh = new NoOpRefresh();
		INSTANCE = refresh;
	}
}
