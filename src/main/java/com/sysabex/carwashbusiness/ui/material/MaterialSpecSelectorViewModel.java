/*
 * Loads material specs for a selector screen. Each value set through setTagInput maps to one
 * loadMaterialSpecs call, and the list and network state inside the newest Resource are exposed
 * through switchMap. The repository work is tied to a CompositeDisposable that is cleared in
 * onCleared.
 */
package com.sysabex.carwashbusiness.ui.material;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.MaterialSpec;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.MaterialRepository;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public final class MaterialSpecSelectorViewModel extends ViewModel {
    private final MaterialRepository materialRepository;
    private final MutableLiveData<String> tagInput;
    private final LiveData<Resource<List<MaterialSpec>>> specResult;
    private final LiveData<List<MaterialSpec>> specs;
    private final LiveData<NetworkState> networkState;
    private final CompositeDisposable disposables;

    @Inject
    public MaterialSpecSelectorViewModel(MaterialRepository materialRepository) {
        super();
        this.materialRepository = materialRepository;
        this.tagInput = new MutableLiveData<>();
        // The function reads disposables only when a tag arrives, which is after construction, so
        // it sees the field even though the field is assigned below.
        this.specResult = Transformations.map(this.tagInput, new Function<String, Resource<List<MaterialSpec>>>() {
            @Override
            public final Resource<List<MaterialSpec>> apply(String it) {
                return MaterialSpecSelectorViewModel.this.materialRepository.loadMaterialSpecs(MaterialSpecSelectorViewModel.this.disposables);
            }
        });
        // Both outputs observe the same specResult, so one tag yields one repository call whose
        // Resource feeds both.
        this.specs = Transformations.switchMap(this.specResult, SpecsExtractor.INSTANCE);
        this.networkState = Transformations.switchMap(this.specResult, SpecStateExtractor.INSTANCE);
        this.disposables = new CompositeDisposable();
    }

    public final LiveData<List<MaterialSpec>> getSpecs() {
        return this.specs;
    }

    public final LiveData<NetworkState> getNetworkState() {
        return this.networkState;
    }

    // Any new tag triggers a reload of the specs; the tag itself is not passed on.
    public final void setTagInput(String tag) {
        // Must be called on the main thread. An equal tag set again still reloads, because
        // setValue does not compare values.
        this.tagInput.setValue(tag);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.clear();
    }
}
