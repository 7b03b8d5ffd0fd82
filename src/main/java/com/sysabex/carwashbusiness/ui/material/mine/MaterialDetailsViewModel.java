/*
 * Each tag maps to one repository call, whose Resource holds a data LiveData and a state LiveData.
 * Both outputs switch to the newest Resource, so results of older loads are no longer seen. A tag
 * becomes a load only while an output is observed.
 */
package com.sysabex.carwashbusiness.ui.material.mine;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.UserMaterial;
import com.sysabex.carwashbusiness.repository.MaterialRepository;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A tag set here starts a load of the user's materials; the tag value itself is ignored.
 */
public final class MaterialDetailsViewModel extends ViewModel {
    /**
     * Shared by every load, so clearing it in onCleared disposes any request still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<String> tagInput = new MutableLiveData<>();
    private final LiveData<List<UserMaterial>> materials;
    private final LiveData<NetworkState> networkState;

    public MaterialDetailsViewModel(final MaterialRepository materialRepository) {
        // Both switchMaps read this one mapped LiveData, so a tag starts one load, not two.
        LiveData<Resource<List<UserMaterial>>> result = Transformations.map(tagInput,
                tag -> materialRepository.loadUserMaterials(disposables));
        this.materials = Transformations.switchMap(result, Resource::getData);
        this.networkState = Transformations.switchMap(result, Resource::getNetworkState);
    }

    public final LiveData<List<UserMaterial>> getMaterials() {
        return this.materials;
    }

    public final LiveData<NetworkState> getNetworkState() {
        return this.networkState;
    }

    public final void setTagInput(String tag) {
        // setValue must be called on the main thread.
        this.tagInput.setValue(tag);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.clear();
    }
}
