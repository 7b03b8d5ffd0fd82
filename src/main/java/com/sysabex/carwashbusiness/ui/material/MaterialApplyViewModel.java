/*
 * Holds the state of the material application screen. setMaterial feeds a save request and
 * setAddressTag feeds an address reload, and each is mapped through MaterialRepository into a
 * Resource. The state and data LiveData inside the newest Resource are then exposed through
 * switchMap, while user info is passed through from UserRepository. Every repository call shares
 * one CompositeDisposable, which is cleared when the view model is cleared.
 */
package com.sysabex.carwashbusiness.ui.material;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.model.MaterialAddress;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.repository.MaterialRepository;
import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.repository.UserRepository;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public final class MaterialApplyViewModel extends ViewModel {
    private final MaterialRepository materialRepository;
    /**
     * One instance is handed to every repository call and has clear() called on it in onCleared.
     */
    private final CompositeDisposable disposables;
    private final MutableLiveData<Material> materialInput;
    private final MutableLiveData<String> addressTag;
    private final LiveData<Resource<Material>> materialResult;
    private final LiveData<Resource<List<MaterialAddress>>> addressesResult;
    private final LiveData<NetworkState> materialNetworkState;
    private final LiveData<NetworkState> addressNetworkState;
    private final LiveData<List<MaterialAddress>> addresses;
    private final LiveData<UserInfo> userInfo;

    @Inject
    public MaterialApplyViewModel(MaterialRepository materialRepository, UserRepository userRepository) {
        super();
        this.materialRepository = materialRepository;
        this.disposables = new CompositeDisposable();
        this.materialInput = new MutableLiveData<>();
        this.addressTag = new MutableLiveData<>();
        // Runs saveMaterial once per value set on materialInput, but only while something
        // downstream observes. With no observer, only the latest material set is saved once
        // observation begins.
        this.materialResult = Transformations.map(this.materialInput, new Function<Material, Resource<Material>>() {
            @Override
            public final Resource<Material> apply(Material material) {
                return MaterialApplyViewModel.this.materialRepository.saveMaterial(MaterialApplyViewModel.this.disposables, material);
            }
        });
        // The tag itself is ignored. Each value reaches loadAddresses once, and addresses and
        // addressNetworkState both observe this one mapped LiveData, so they share that single
        // call.
        this.addressesResult = Transformations.map(this.addressTag, new Function<String, Resource<List<MaterialAddress>>>() {
            @Override
            public final Resource<List<MaterialAddress>> apply(String it) {
                return MaterialApplyViewModel.this.materialRepository.loadAddresses(MaterialApplyViewModel.this.disposables);
            }
        });
        // switchMap drops the previous Resource's state LiveData, so an older save that finishes
        // late no longer updates the exposed state.
        this.materialNetworkState = Transformations.switchMap(this.materialResult, MaterialStateExtractor.INSTANCE);
        this.addressNetworkState = Transformations.switchMap(this.addressesResult, AddressStateExtractor.INSTANCE);
        this.addresses = Transformations.switchMap(this.addressesResult, AddressesExtractor.INSTANCE);
        this.userInfo = userRepository.getUserLiveData();
    }

    public final LiveData<NetworkState> getMaterialNetworkState() {
        return this.materialNetworkState;
    }

    public final LiveData<List<MaterialAddress>> getAddresses() {
        return this.addresses;
    }

    public final LiveData<UserInfo> getUserInfo() {
        return this.userInfo;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear() disposes pending repository work but keeps the container usable, unlike
        // dispose().
        this.disposables.clear();
    }

    public final void setMaterial(Material material) {
        // setValue must run on the main thread. Passing an equal material again still triggers a
        // new save.
        this.materialInput.setValue(material);
    }

    // Any new tag triggers a reload of the addresses; the tag itself is not passed on.
    public final void setAddressTag(String tag) {
        this.addressTag.setValue(tag);
    }
}
