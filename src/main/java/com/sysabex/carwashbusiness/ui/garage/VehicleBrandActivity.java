/*
 * Lets the user pick a vehicle brand from an indexed list, in two levels. Launched as a top-level
 * picker, it shows the filtered brand list plus a starred header group filled from the brand list,
 * and a tap opens a second instance of itself for the chosen brand's sub-brands. Launched as a
 * sub-brand picker, it returns the tapped brand as a Serializable extra with RESULT_OK. The
 * top-level instance relays its child's result and finishes. Lists and network states come from
 * VehicleBrandViewModel LiveData, and a retry in the state layout reloads.
 */
package com.sysabex.carwashbusiness.ui.garage;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.VehicleBrand;
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

public final class VehicleBrandActivity extends AppCompatActivity implements BindingMarker {
    /**
     * True when this instance lists the sub-brands of brandId; read from the intent in onCreate.
     */
    private boolean isSubBrand;
    /**
     * -1 means no parent brand; loadBrands takes the filter-and-query path unless isSubBrand is
     * true and this is not -1.
     */
    private int brandId;
    private HashMap _$_findViewCache;
    /**
     * Backing list handed to the header adapter; the brand-list observer refills it in place and
     * then passes it again with addDatas.
     */
    private final ArrayList<VehicleBrand> brands;
    private VehicleBrandViewModel viewModel;
    private SimpleHeaderAdapter<VehicleBrand> headerAdapter;
    private VehicleBrandAdapter adapter;
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    /**
     * Shared Launcher used to build the intents that start this activity.
     */
    public static final VehicleBrandActivity.Launcher launcher = new VehicleBrandActivity.Launcher();

    /**
     * Needs viewModelFactory injected first, or it throws the uninitialized-property error.
     * ViewModelProviders scopes the model to this activity, so the same instance comes back across
     * configuration changes.
     */
    private final VehicleBrandViewModel createViewModel() {
        FragmentActivity activity = (AppCompatActivity)this;
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if(factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("factory");
        }

        ViewModel vm = ViewModelProviders.of((FragmentActivity)activity, factory).get(VehicleBrandViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(vm, "ViewModelProviders.of(th…andViewModel::class.java)");
        return (VehicleBrandViewModel)vm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones Launcher.createIntent writes; missing extras give a
        // top-level picker with no brand id.
        this.isSubBrand = this.getIntent().getBooleanExtra("com.sysabex.subbrand", false);
        this.brandId = this.getIntent().getIntExtra("com.sysabex.brandid", -1);
        this.setContentView(R.layout.activity_vehicle_brand);
        Toolbar toolbar = (Toolbar)this._$_findCachedViewById(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
        ActivityUtilsKt.setupToolbar((AppCompatActivity)this, toolbar, R.string.select_vehicle_brand);
        // setupViews must run before the observers are attached, because they use adapter and, for
        // a top-level picker, headerAdapter, and would throw if those were still unset.
        this.setupViews();
        VehicleBrandViewModel viewModel = this.createViewModel();
        viewModel.getBrandList().observe(this, (Observer)( new Observer() {
            @Override
            public void onChanged(Object it) {
                this.applyBrands((List) it);
            }

            public final void applyBrands(List<VehicleBrand> it) {
                // A null list leaves the current header entries unchanged.
                if(it != null) {
                    VehicleBrandActivity.this.brands.clear();
                    VehicleBrandActivity.this.brands.addAll(it);
                    SimpleHeaderAdapter headerAdapter = VehicleBrandActivity.this.headerAdapter;
                    if(headerAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("headerAdapter");
                    }

                    headerAdapter.addDatas((List)VehicleBrandActivity.this.brands);
                }

            }
        }));
        // The filtered and paged lists both write into the same adapter, so whichever emits last
        // is what is shown.
        viewModel.getFilteredBrandList().observe(this, (Observer)( new Observer() {
            @Override
            public void onChanged(Object it) {
                this.applyBrands((List) it);
            }

            public final void applyBrands(List<VehicleBrand> it) {
                VehicleBrandAdapter brandAdapter = VehicleBrandActivity.this.adapter;
                if(brandAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }

                brandAdapter.setDatas(it);
            }
        }));
        // Both network states drive the same state layout, so it shows the latest update from
        // either source.
        viewModel.getFilteredNetworkState().observe(this, (Observer) (new Observer() {
            @Override
            public void onChanged(Object it) {
                this.applyState((NetworkState) it);
            }

            public final void applyState(NetworkState it) {
                ((NetworkStateLayout)VehicleBrandActivity.this._$_findCachedViewById(R.id.stateLyt)).updateState(it);
            }
        }));
        viewModel.getPagedBrandList().observe(this, (Observer) (new Observer() {
            @Override
            public void onChanged(Object it) {
                this.applyBrands((List)it);
            }

            public final void applyBrands(List<VehicleBrand> it) {
                VehicleBrandAdapter brandAdapter = VehicleBrandActivity.this.adapter;
                if(brandAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }

                brandAdapter.setDatas(it);
            }
        }));
        viewModel.getPagedNetworkState().observe(this, (Observer)( new Observer() {
            @Override
            public void onChanged(Object it) {
                this.applyState((NetworkState) it);
            }

            public final void applyState(NetworkState it) {
                ((NetworkStateLayout)VehicleBrandActivity.this._$_findCachedViewById(R.id.stateLyt)).updateState(it);
            }
        }));
        // Stored only after the observers are set up; loadBrands reads this field, so it must run
        // after this assignment.
        this.viewModel = viewModel;
        this.loadBrands("created");
    }

    private final void loadBrands(String initialQuery) {
        // Sub-brand mode with a real id passes the id to setPage. Any other case applies the given
        // string as both filter and query, for example "created" on start or "retry" from the
        // state layout.
        if(this.isSubBrand && this.brandId != -1) {
            VehicleBrandViewModel model = this.viewModel;
            if(model == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }

            model.setPage(this.brandId);
        } else {
            VehicleBrandViewModel model = this.viewModel;
            if(model == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }

            model.setFilter(initialQuery);
            model = this.viewModel;
            if(model == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }

            model.setQuery(initialQuery);
        }

    }

    private final void setupViews() {
        ((NetworkStateLayout)this._$_findCachedViewById(R.id.stateLyt)).setOnRetryListener((NetworkStateLayout.OnRetryListener) (new NetworkStateLayout.OnRetryListener() {
            @Override
            public final void onRetry() {
                // Retry repeats the same load path as onCreate, only with a different string.
                VehicleBrandActivity.this.loadBrands("retry");
            }
        }));
        this.adapter = new VehicleBrandAdapter();
        VehicleBrandAdapter brandAdapter = this.adapter;
        if(brandAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        brandAdapter.setOnItemContentClickListener((IndexableAdapter.OnItemContentClickListener) (new IndexableAdapter.OnItemContentClickListener<VehicleBrand>() {
            @Override
            public final void onItemClick(View v, int currentItem, int adapterPosition, VehicleBrand brand) {
                // In sub-brand mode a tap is the final choice: the brand is returned with
                // RESULT_OK (-1) and the activity closes. Otherwise the tap opens a sub-brand
                // picker for the tapped brand with request code 1.
                if(VehicleBrandActivity.this.isSubBrand) {
                    Intent resultData = new Intent();
                    resultData.putExtra("com.sysabex.vehicle.brand", (Serializable)brand);
                    VehicleBrandActivity.this.setResult(-1, resultData);
                    VehicleBrandActivity.this.finish();
                } else {
                    VehicleBrandActivity activity = VehicleBrandActivity.this;
                    VehicleBrandActivity.Launcher launcher = activity.launcher;
                    Context ctx = activity;
                    Intent it = launcher.createIntent(ctx, true, brand.getId());
                    VehicleBrandActivity.this.startActivityForResult(it, 1);
                }

            }
        }));
        ((IndexableLayout)this._$_findCachedViewById(R.id.list)).setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(this)));
        ((IndexableLayout)this._$_findCachedViewById(R.id.list)).showAllLetter(false);
        IndexableLayout listLayout = (IndexableLayout)this._$_findCachedViewById(R.id.list);
        VehicleBrandAdapter listAdapter = this.adapter;
        if(listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        listLayout.setAdapter((IndexableAdapter)listAdapter);
        // Only the top-level picker gets the starred header group. It is built on the brands list,
        // which is still empty here and is filled later by the brand-list observer.
        if(!this.isSubBrand) {
            VehicleBrandAdapter sourceAdapter = this.adapter;
            if(sourceAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            }

            IndexableAdapter indexableAdapter = (IndexableAdapter)sourceAdapter;
            ArrayList hotBrands = this.brands;
            this.headerAdapter = new SimpleHeaderAdapter(indexableAdapter, "☆", "热门品牌", (List<VehicleBrand>)hotBrands);
            ((IndexableLayout)this._$_findCachedViewById(R.id.list)).addHeaderAdapter((IndexableHeaderAdapter)this.headerAdapter);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays a sub-brand choice from request 1 as this activity's own result and closes, so
        // the original caller receives the brand in one step; a cancelled child leaves this list
        // open.
        if(requestCode == 1 && resultCode == -1) {
            this.setResult(-1, data);
            this.finish();
        }

    }

    // Looks a view up once and caches it by id
    public View _$_findCachedViewById(int id) {
        // The cache is created lazily. A view that was not found is stored as null and so is
        // looked up again on every call.
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * brandId starts at -1, the no-brand value, until onCreate reads the intent.
     */
    public VehicleBrandActivity() {
        this.brandId = -1;
        this.brands = new ArrayList();
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Writes the two extras that onCreate reads; brandId matters only when isSub is true.
         */
        public final Intent createIntent(Context context, boolean isSub, int brandId) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, VehicleBrandActivity.class);
            intent.putExtra("com.sysabex.subbrand", isSub);
            intent.putExtra("com.sysabex.brandid", brandId);
            return intent;
        }

        public final Intent createIntent(Context context, boolean isSub) {
            // Uses -1 for the brand id, so even with isSub true the activity takes the filter path
            // in loadBrands.
            return createIntent(context, isSub, -1);
        }
    }
}
