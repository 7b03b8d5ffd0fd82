/*
 * Holds brand-list state in three independent LiveData pipelines, driven by an unfiltered query, a
 * filter query and a page number. Each setter pushes a value into its trigger. Transformations.map
 * turns each new trigger value into a repository Resource. switchMap then exposes that Resource's
 * data, and for the filter and page pipelines also its network state. All repository calls share
 * one CompositeDisposable, which onCleared clears, and the setters must run on the main thread
 * because they use setValue.
 */
package com.sysabex.carwashbusiness.ui.garage;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.VehicleBrand;
import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.repository.VehicleBrandRepository;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.jvm.internal.Intrinsics;

public final class VehicleBrandViewModel extends ViewModel {
   /**
    * Passed to every repository load, so all their work can be disposed together when the
    * ViewModel is cleared.
    */
   private final CompositeDisposable disposables;
   private final LiveData<List<VehicleBrand>> brandList;
   /**
    * Trigger for the unfiltered load; its string value is never forwarded to the repository, only
    * the fact that it changed.
    */
   private final MutableLiveData<String> brandQuery;
   private final LiveData<Resource<List<VehicleBrand>>> brandsResult;
   private final MutableLiveData<String> filterQuery;
   private final LiveData<List<VehicleBrand>> filteredBrandList;
   private final LiveData<Resource<List<VehicleBrand>>> filteredBrandsResult;
   private final LiveData<NetworkState> filteredNetworkState;
   /**
    * Page trigger; unlike the two string triggers, its value is forwarded to the repository as the
    * page number.
    */
   private final MutableLiveData<Integer> pageTrigger;
   private final LiveData<List<VehicleBrand>> pagedBrandList;
   private final LiveData<Resource<List<VehicleBrand>>> pagedBrandsResult;
   private final LiveData<NetworkState> pagedNetworkState;
   private final VehicleBrandRepository repository;

   @Inject
   public VehicleBrandViewModel(VehicleBrandRepository repository) {
      super();
      Intrinsics.checkParameterIsNotNull(repository, "repository");
      this.repository = repository;
      this.disposables = new CompositeDisposable();
      this.brandQuery = new MutableLiveData<>();
      this.filterQuery = new MutableLiveData<>();
      this.pageTrigger = new MutableLiveData<>();
      // Runs only while brandList has an active observer; setting the same string twice still
      // reloads, because LiveData dispatches every setValue.
      LiveData data = Transformations.map((LiveData)this.brandQuery, (Function)(new Function<String, Resource<List<VehicleBrand>>>() {
         @Override
         public final Resource<List<VehicleBrand>> apply(String tag) {
            return VehicleBrandViewModel.this.getRepository().loadBrands(VehicleBrandViewModel.this.disposables);
         }
      }));
      this.brandsResult = data;
      // A single map result feeds both filteredBrandList and filteredNetworkState, so one filter
      // change causes one repository call whose data and state stay paired.
      data = Transformations.map((LiveData)this.filterQuery, (Function)(new Function<String, Resource<List<VehicleBrand>>>() {
         @Override
         public final Resource<List<VehicleBrand>> apply(String tag) {
            return VehicleBrandViewModel.this.getRepository().loadFilteredBrands(VehicleBrandViewModel.this.disposables);
         }
      }));
      this.filteredBrandsResult = data;
      data = Transformations.map((LiveData)this.pageTrigger, (Function)(new Function<Integer, Resource<List<VehicleBrand>>>() {
         @Override
         public final Resource<List<VehicleBrand>> apply(Integer page) {
            VehicleBrandRepository brandRepository = VehicleBrandViewModel.this.getRepository();
            CompositeDisposable currentDisposables = VehicleBrandViewModel.this.disposables;
            // The boxed page is checked before intValue(), which would otherwise fail with
            // NullPointerException on a null value.
            Intrinsics.checkExpressionValueIsNotNull(page, "it");
            return brandRepository.loadBrandPage(currentDisposables, page.intValue());
         }
      }));
      this.pagedBrandsResult = data;
      // switchMap drops the previous Resource's data source when a new one arrives, so brandList
      // mirrors only the latest load: after setQuery twice, only the second Resource's updates
      // reach observers.
      data = Transformations.switchMap(this.brandsResult, (Function)BrandsResultListMapper.INSTANCE);
      if (data == null) {
         Intrinsics.throwNpe();
      }
      this.brandList = data;
      data = Transformations.switchMap(this.filteredBrandsResult, (Function)BrandListMapper.INSTANCE);
      if (data == null) {
         Intrinsics.throwNpe();
      }
      this.filteredBrandList = data;
      data = Transformations.switchMap(this.pagedBrandsResult, (Function)FilteredBrandListMapper.INSTANCE);
      if (data == null) {
         Intrinsics.throwNpe();
      }
      this.pagedBrandList = data;
      data = Transformations.switchMap(this.filteredBrandsResult, (Function)BrandNetworkStateMapper.INSTANCE);
      if (data == null) {
         Intrinsics.throwNpe();
      }
      this.filteredNetworkState = data;
      data = Transformations.switchMap(this.pagedBrandsResult, (Function)PagedNetworkStateMapper.INSTANCE);
      if (data == null) {
         Intrinsics.throwNpe();
      }
      this.pagedNetworkState = data;
   }

   /**
    * Static accessor exposing the shared disposables to code outside the instance.
    */
   public static final CompositeDisposable getDisposables(VehicleBrandViewModel model) {
      return model.disposables;
   }

   public final LiveData<List<VehicleBrand>> getBrandList() {
      return this.brandList;
   }

   public final LiveData<List<VehicleBrand>> getFilteredBrandList() {
      return this.filteredBrandList;
   }

   public final LiveData<NetworkState> getFilteredNetworkState() {
      return this.filteredNetworkState;
   }

   public final LiveData<List<VehicleBrand>> getPagedBrandList() {
      return this.pagedBrandList;
   }

   public final LiveData<NetworkState> getPagedNetworkState() {
      return this.pagedNetworkState;
   }

   public final VehicleBrandRepository getRepository() {
      return this.repository;
   }

   @Override
   protected void onCleared() {
      super.onCleared();
      this.disposables.clear();
   }

   /**
    * Each call starts a new filtered load, even with an unchanged tag.
    */
   public final void setFilter(String tag) {
      Intrinsics.checkParameterIsNotNull(tag, "tag");
      this.filterQuery.setValue(tag);
   }

   /**
    * Autoboxes the page; for example setPage(2) ends in repository.loadBrandPage(disposables, 2).
    */
   public final void setPage(int page) {
      this.pageTrigger.setValue(page);
   }

   /**
    * Starts a new unfiltered load; tag must be non-null but is otherwise ignored by the load.
    */
   public final void setQuery(String tag) {
      Intrinsics.checkParameterIsNotNull(tag, "tag");
      this.brandQuery.setValue(tag);
   }
}
