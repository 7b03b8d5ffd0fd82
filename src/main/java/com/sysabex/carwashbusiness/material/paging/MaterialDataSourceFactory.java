/*
 * Builds paging sources for material items of one status and publishes each new source through
 * sourceLiveData, so a screen can observe the current source's load states and call its retry().
 * Paging calls create() again after a source is invalidated, and each new source shares this
 * factory's disposables, API and status.
 */
package com.sysabex.carwashbusiness.material.paging;

import io.reactivex.disposables.CompositeDisposable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.paging.DataSource;

import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.network.CarWashApi;

public final class MaterialDataSourceFactory extends DataSource.Factory<Integer, Material> {
    private final CompositeDisposable compositeDisposable;
    private final CarWashApi api;
    private final String status;
    private final MutableLiveData<MaterialPositionalDataSource> sourceLiveData = new MutableLiveData<>();

    public MaterialDataSourceFactory(CompositeDisposable compositeDisposable, CarWashApi api, String str) {
        this.compositeDisposable = compositeDisposable;
        this.api = api;
        this.status = str;
    }

    public final MutableLiveData<MaterialPositionalDataSource> getSourceLiveData() { return sourceLiveData; }

    @Override
    public DataSource<Integer, Material> create() { MaterialPositionalDataSource dataSource = new MaterialPositionalDataSource(this.compositeDisposable, this.api, this.status);
        // postValue lets create() run off the main thread, and observers receive the new source
        // asynchronously, after create() has returned it.
        sourceLiveData.postValue(dataSource);
        return dataSource;
    }
}
