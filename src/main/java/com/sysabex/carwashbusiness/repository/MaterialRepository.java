/*
 * Turns CarWashApi calls into LiveData results for the material screens. Each one-shot method
 * creates fresh LiveData and posts LOADING. It then subscribes the call on the io scheduler, with
 * a success consumer that posts LOADED (plus the list, for the loaders) and an error consumer that
 * posts an error state. It adds the subscription to the caller's CompositeDisposable and returns a
 * Resource. pageMaterials instead returns a paged Listing whose state streams follow whichever
 * source the data-source factory holds.
 */
package com.sysabex.carwashbusiness.repository;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;

import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.model.MaterialAddress;
import com.sysabex.carwashbusiness.model.MaterialSpec;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.UserMaterial;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.material.paging.MaterialDataSourceFactory;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Repository for materials, material addresses, user materials and material specs.
 */
@Singleton
public final class MaterialRepository {

	private final CarWashApi api;

	@Inject
	public MaterialRepository(CarWashApi api) {
		this.api = api;
	}

	/**
	 * Sends the material to createMaterial; the success consumer does not read the response and
	 * only posts LOADED, while failures post an error state.
	 */
	public final Resource<Material> saveMaterial(CompositeDisposable disposable, Material material) {
		NetworkState networkState = NetworkState.Companion.getLOADING();

		MutableLiveData<NetworkState> networkStateLiveData = new MutableLiveData<>();
		MutableLiveData<Material> dataLiveData = new MutableLiveData<>();
		// If the request finishes before the main thread runs the pending post, LiveData
		// dispatches only the latest posted value, so observers may never see LOADING.
		networkStateLiveData.postValue(networkState);

		MaterialResponseConsumer responseConsumer = new MaterialResponseConsumer(networkStateLiveData);

		disposable.add(api.createMaterial(material)
			.subscribeOn(Schedulers.io())
			.subscribe(responseConsumer, new MaterialErrorConsumer<Object>(networkStateLiveData)));

		// Mask 12 sets bits 4 and 8: 12&2 is 0, so the network state is kept, refresh becomes
		// NoOpRefresh and emptyData becomes null.
		return new Resource<>(dataLiveData, networkStateLiveData, null, null, 12, null);
	}

	public final Resource<List<MaterialAddress>> loadAddresses(CompositeDisposable disposable) {
		NetworkState networkState = NetworkState.Companion.getLOADING();

		MutableLiveData<NetworkState> networkStateLiveData = new MutableLiveData<>();
		MutableLiveData<List<MaterialAddress>> addressListData = new MutableLiveData<>();
		networkStateLiveData.postValue(networkState);

		AddressListConsumer addressConsumer = new AddressListConsumer(addressListData, networkStateLiveData);

		// unwrapPage's output goes to AddressListConsumer, which casts it to a List; RxJava routes
		// an exception thrown in the map or in the consumer to AddressErrorConsumer.
		disposable.add(CarWashApi.CarWashApiDefaults.fetchMaterialAddressList(api, 0, 1, null)
			.subscribeOn(Schedulers.io())
			.map(SchedulerProvider.unwrapPage())
			.subscribe(addressConsumer, new AddressErrorConsumer<Object>(networkStateLiveData)));

		return new Resource<>(addressListData, networkStateLiveData, null, null, 12, null);
	}

	public final Resource<List<UserMaterial>> loadUserMaterials(CompositeDisposable disposable) {
		NetworkState networkState = NetworkState.Companion.getLOADING();

		MutableLiveData<NetworkState> networkStateLiveData = new MutableLiveData<>();
		MutableLiveData<List<UserMaterial>> userMaterialLiveData = new MutableLiveData<>();
		networkStateLiveData.postValue(networkState);

		UserMaterialListConsumer userMaterialConsumer = new UserMaterialListConsumer(userMaterialLiveData, networkStateLiveData);

		disposable.add(api.getUserMaterialList()
			.subscribeOn(Schedulers.io())
			.map(SchedulerProvider.unwrapResponse())
			.subscribe(userMaterialConsumer, new UserMaterialErrorConsumer<Object>(networkStateLiveData)));

		return new Resource<>(userMaterialLiveData, networkStateLiveData, null, null, 12, null);
	}

	public final Resource<List<MaterialSpec>> loadMaterialSpecs(CompositeDisposable disposable) {
		NetworkState networkState = NetworkState.Companion.getLOADING();

		MutableLiveData<NetworkState> networkStateLiveData = new MutableLiveData<>();
		MutableLiveData<List<MaterialSpec>> materialSpecsData = new MutableLiveData<>();
		networkStateLiveData.postValue(networkState);

		MaterialSpecListConsumer materialSpecsConsumer = new MaterialSpecListConsumer(materialSpecsData, networkStateLiveData);

		// Two maps run before the consumer: unwrapResponse, then MaterialSpecFlattener, which
		// casts its input to a List of spec groups and emits the flat ArrayList that
		// MaterialSpecListConsumer expects.
		disposable.add(CarWashApi.CarWashApiDefaults.fetchMaterialSpecList(api, 0, 1, null)
			.subscribeOn(Schedulers.io())
			.map(SchedulerProvider.unwrapResponse())
			.map(MaterialSpecFlattener.INSTANCE)
			.subscribe(materialSpecsConsumer, new MaterialSpecErrorConsumer<Object>(networkStateLiveData)));

		return new Resource<>(materialSpecsData, networkStateLiveData, null, null, 12, null);
	}

	public final Listing<Material> pageMaterials(CompositeDisposable disposable, String status) {
		MaterialDataSourceFactory sourceFactory = new MaterialDataSourceFactory(disposable, api, status);
		// Pages of 20 with an initial load of 20 and no placeholders, so the paged list holds only
		// items already fetched.
		PagedList.Config config = new PagedList.Config.Builder().setPageSize(20).setInitialLoadSizeHint(20).setEnablePlaceholders(false).build();

		LiveData pagedList = new LivePagedListBuilder(sourceFactory, config).build();
		// Whenever sourceLiveData changes to a new source, each of the three switchMaps stops
		// observing the old source and observes the new one's LiveData.
		LiveData networkState = Transformations.switchMap(sourceFactory.getSourceLiveData(), NetworkStateMapper.INSTANCE);
		LiveData initialLoad = Transformations.switchMap(sourceFactory.getSourceLiveData(), InitialLoadMapper.INSTANCE);
		LiveData emptyData = Transformations.switchMap(sourceFactory.getSourceLiveData(), EmptyDataMapper.INSTANCE);


		// Both actions read the factory's current source when invoked rather than capturing one
		// now, so they still reach the replacement after invalidation.
		RefreshAction refresh = new RefreshAction(sourceFactory);
		RetryAction retry = new RetryAction(sourceFactory);

		return new Listing<>(pagedList, networkState, initialLoad, emptyData, refresh, retry);
	}
}
