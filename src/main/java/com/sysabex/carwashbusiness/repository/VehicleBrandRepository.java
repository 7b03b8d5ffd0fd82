package com.sysabex.carwashbusiness.repository;

import com.sysabex.carwashbusiness.model.VehicleBrand;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The brand picker's lists: the hot brands, all top-level brands and the sub-brands of one brand.
 */
@Singleton
public final class VehicleBrandRepository {
    private final CarWashApi api;

    @Inject
    public VehicleBrandRepository(CarWashApi api) {
        this.api = api;
    }

    /** The hot brands, shown above the index. */
    public final Resource<List<VehicleBrand>> loadBrands(CompositeDisposable disposable) {
        return brands(disposable, "depth=1&isHot=1");
    }

    /** Every top-level brand. */
    public final Resource<List<VehicleBrand>> loadFilteredBrands(CompositeDisposable disposable) {
        return brands(disposable, "depth=1");
    }

    /** The sub-brands of the brand with this id. */
    public final Resource<List<VehicleBrand>> loadBrandPage(CompositeDisposable disposable, int brandId) {
        return brands(disposable, "parentid=" + brandId);
    }

    private Resource<List<VehicleBrand>> brands(CompositeDisposable disposable, String search) {
        return OrderRepository.request(disposable, api.getVehicleBrandList(0, 1000, search, "initial", "asc")
                .map(SchedulerProvider.<VehicleBrand>unwrapPage()));
    }
}
