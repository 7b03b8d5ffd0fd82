/*
 * Holder returned by the repository that groups a data LiveData, its network-state LiveData, a
 * refresh callback and an optional empty-state LiveData in four final fields. Its equals, hashCode
 * and toString use all four references.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Resource<T> {

	private final LiveData<T> data;
	private final LiveData<NetworkState> networkState;

	private final Function0<Unit> refresh;
	private final LiveData<Boolean> emptyData;

	/**
	 * No argument is checked, so any of the four may be null.
	 */
	public Resource(LiveData<T> data, LiveData<NetworkState> networkState, Function0<Unit> refresh, LiveData<Boolean> emptyData) {
		this.data = data;
		this.networkState = networkState;
		this.refresh = refresh;
		this.emptyData = emptyData;
	}

	/**
	 * Defaults: refresh becomes NoOpRefresh, emptyData null.
	 */
	public Resource(LiveData<T> data, LiveData<NetworkState> networkState) {
		this(data, networkState, NoOpRefresh.INSTANCE, null);
	}

	// Uses the default for each argument whose bit is set in mask.
	public Resource(LiveData data, LiveData networkState, Function0 refresh, LiveData emptyData, int mask, DefaultConstructorMarker marker) {
		// The repository passes mask 12 (bits 4 and 8), which keeps networkState and replaces
		// refresh with NoOpRefresh and emptyData with null; no bit is tested for data, so it is
		// always kept.
		this(data,
			(mask & 2) != 0 ? (LiveData) null : networkState,
			(mask & 4) != 0 ? (Function0) NoOpRefresh.INSTANCE : refresh,
			(mask & 8) != 0 ? (LiveData) null : emptyData);
	}

	public final LiveData<T> getData() {
		return this.data;
	}

	public final LiveData<NetworkState> getNetworkState() {
		return this.networkState;
	}

	public final Function0<Unit> getRefresh() {
		return this.refresh;
	}

	public final LiveData<Boolean> getEmptyData() {
		return this.emptyData;
	}

	@Override
	public boolean equals(Object other) {
		Resource that;
		// The same reference returns true at once; otherwise each field is compared with
		// Intrinsics.areEqual, which treats two nulls as equal.
		if (this != other) {
			if (other instanceof Resource) {
				that = (Resource) other;
				if (Intrinsics.areEqual(this.data, that.data) && Intrinsics.areEqual(this.networkState, that.networkState) && Intrinsics.areEqual(this.refresh, that.refresh) && Intrinsics.areEqual(this.emptyData, that.emptyData)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		LiveData dataValue = this.data;
		// Computes ((h(data)*31 + h(networkState))*31 + h(refresh))*31 + h(emptyData), using 0 for
		// null fields; if every hash is 1 the result is 30784.
		int result = (dataValue != null ? dataValue.hashCode() : 0) * 31;
		LiveData liveData = this.networkState;
		int partial = ((liveData != null ? liveData.hashCode() : 0) + result) * 31;
		Function0 refreshAction = this.refresh;
		result = ((refreshAction != null ? refreshAction.hashCode() : 0) + partial) * 31;
		liveData = this.emptyData;
		return result + (liveData != null ? liveData.hashCode() : 0);
	}

	@Override
	public String toString() {
		return "Resource(data=" + this.data + ", networkState=" + this.networkState + ", refresh=" + this.refresh + ", emptyData=" + this.emptyData + ")";
	}
}
