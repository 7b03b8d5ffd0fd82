/*
 * Immutable value holder that bundles a paged list with its network state, its refresh state, an
 * emptiness flag, and refresh and retry actions for observers. Every field is set once in the
 * constructor, and equals, hashCode and toString all cover the six fields.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.LiveData;
import android.arch.paging.PagedList;

import com.sysabex.carwashbusiness.model.NetworkState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class Listing<T> {
   private final LiveData<PagedList<T>> pagedList;
   private final LiveData<NetworkState> networkState;
   private final LiveData<NetworkState> refreshState;
   private final LiveData<Boolean> empty;
   private final Function0<Unit> refresh;
   private final Function0<Unit> retry;

   public final LiveData<PagedList<T>> getPagedList() {
      return this.pagedList;
   }

   public final LiveData<NetworkState> getNetworkState() {
      return this.networkState;
   }

   public final LiveData<NetworkState> getRefreshState() {
      return this.refreshState;
   }

   public final LiveData<Boolean> getEmpty() {
      return this.empty;
   }

   public final Function0<Unit> getRefresh() {
      return this.refresh;
   }

   /**
    * Arguments are stored as given with no null checks, so any of them may be null; equals and
    * hashCode treat null as an ordinary value.
    */
   public Listing(LiveData<PagedList<T>> pagedList, LiveData<NetworkState> networkState,
         LiveData<NetworkState> refreshState, LiveData<Boolean> empty,
         Function0<Unit> refresh,
         Function0<Unit> retry) {
      this.pagedList = pagedList;
      this.networkState = networkState;
      this.refreshState = refreshState;
      this.empty = empty;
      this.refresh = refresh;
      this.retry = retry;
   }

   @Override
   public boolean equals(Object other) {
      // The same reference short-circuits to true; otherwise other must be a Listing whose six
      // fields are all equal.
      if(this != other) {
         if(other instanceof Listing) {
            Listing listing = (Listing)other;
            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the
            // first argument, so a null field matches only a null field.
            if(Intrinsics.areEqual(this.pagedList, listing.pagedList) && Intrinsics.areEqual(this.networkState, listing.networkState) && Intrinsics.areEqual(this.refreshState, listing.refreshState) && Intrinsics.areEqual(this.empty, listing.empty) && Intrinsics.areEqual(this.refresh, listing.refresh) && Intrinsics.areEqual(this.retry, listing.retry)) {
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
      LiveData pagedListData = this.pagedList;
      // Each step adds a field's hash, using 0 for null, then multiplies by 31. For a Listing
      // whose only non-null field is pagedList with hash h, the result is h times 31 to the fifth,
      // 28629151h, wrapping on int overflow.
      int result = (pagedListData != null ? pagedListData.hashCode() : 0) * 31;
      LiveData liveData = this.networkState;
      result = (result + (liveData != null ? liveData.hashCode() : 0)) * 31;
      liveData = this.refreshState;
      result = (result + (liveData != null ? liveData.hashCode() : 0)) * 31;
      liveData = this.empty;
      result = (result + (liveData != null ? liveData.hashCode() : 0)) * 31;
      Function0 callback = this.refresh;
      result = (result + (callback != null ? callback.hashCode() : 0)) * 31;
      callback = this.retry;
      // The last field is added without a further multiplication, so retry's hash counts with
      // weight 1.
      return result + (callback != null ? callback.hashCode() : 0);
   }

   @Override
   public String toString() {
      // Prints every field through its own toString, including both function objects.
      return "Listing(pagedList=" + this.pagedList + ", networkState=" + this.networkState + ", refreshState=" + this.refreshState + ", empty=" + this.empty + ", refresh=" + this.refresh + ", retry=" + this.retry + ")";
   }
}
