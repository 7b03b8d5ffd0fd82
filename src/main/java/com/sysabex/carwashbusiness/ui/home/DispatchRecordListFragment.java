/*
 * Shows a swipe-to-refresh list of dispatched appointments and lets the user open or accept one.
 * The view is inflated in onCreateView. The adapter and the refresh and retry listeners are wired
 * in onViewCreated. The view model is fetched and its LiveData observed in onActivityCreated. The
 * listener callbacks read the viewModel field only when they fire. Accepting an appointment stores
 * it and then shows a dialog that calls setDispatchedId or setPendingId. The page states that
 * follow reach WashOrderResultObserver and RefreshOnSuccessObserver, which read the root view and
 * the stored appointment through package-private getters.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.ui.components.CommonDialog;
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.internals.AnkoInternals;

public final class DispatchRecordListFragment extends Fragment implements BindingMarker {
    public static final Companion Companion = new Companion();
    /**
     * Filled by DispatchRecordListFragmentInjector and passed to ViewModelProviders in
     * createViewModel, so it must be set before onActivityCreated runs.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    private View rootView;
    private AppointmentAdapter2 adapter;
    private DispatchRecordListViewModel viewModel;
    /**
     * The appointment last chosen for acceptance. WashOrderResultObserver reads its id after a
     * successful dispatch request, so it must be assigned before the dialog can be confirmed.
     */
    private Appointment appointment;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private HashMap viewCache;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dispatch_record, container, false);
        this.rootView = rootView;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AppointmentAdapter2();
        // The adapter callback, the swipe gesture and the state-layout retry each call
        // viewModel.retry(). Since the field is read at call time, they work only after
        // onActivityCreated has assigned it.
        adapter.setRefreshCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                refresh();
                return Unit.INSTANCE;
            }

            public final void refresh() {
                viewModel.retry();
            }
        });
        adapter.setItemClickListener(new Function1<Appointment, Unit>() {
            @Override
            public Unit invoke(Appointment it) {
                handleItemClick(it);
                return Unit.INSTANCE;
            }

            public void handleItemClick(Appointment it) {
                // Expiry is compared with System.currentTimeMillis(). With expiredTime 1000 and
                // now 1500 the difference is -500, so the order counts as expired: a short message
                // is shown and the list reloads instead of the order opening.
                if (it.getExpiredTime() - System.currentTimeMillis() < 0) {
                    /**
                     * 接单超时刷新列表
                     */
                    Snackbar snackbar = Snackbar
                            .make(rootView, "订单已过期", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    snackbar.show();
                    viewModel.retry();
                } else {
                    // Request code 1 is matched in onActivityResult, so the list reloads when the
                    // wash order screen returns RESULT_OK. The intent carries the appointment id
                    // and a true dispatch_record_key flag.
                    startActivityForResult(
                            AnkoInternals.createIntent(requireActivity(),
                                    WashOrderActivity.class,
                                    new Pair[]{TuplesKt.to("appointmentId", it.getAppointmentId()),
                                            TuplesKt.to("dispatch_record_key", true)}),
                            1
                    );
                }
            }
        });
        adapter.setOnAcceptCallback(new Function1<Appointment, Unit>() {
            @Override
            public Unit invoke(Appointment it) {
                handleAccept(it);
                return Unit.INSTANCE;
            }

            public final void handleAccept(Appointment it) {
                // Stored before the dialog so that WashOrderResultObserver later opens the same
                // appointment's id.
                appointment = it;
                showAcceptDialogFor(it);
            }
        });
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        list.setAdapter(adapter);
        ((RecyclerView) view.findViewById(R.id.list)).addItemDecoration(new TopSpacingDecoration());
        ((SwipeRefreshLayout) view.findViewById(R.id.swipeLyt)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                viewModel.retry();
            }
        });
        ((NetworkStateLayout) view.findViewById(R.id.stateLyt)).setOnRetryListener(new NetworkStateLayout.OnRetryListener() {
            @Override
            public final void onRetry() {
                viewModel.retry();
            }
        });
    }

    /**
     * Confirming calls setDispatchedId and declining calls setPendingId. The outcome arrives
     * through getDispatchedPages or getPendingPages, which are observed in onActivityCreated. The
     * parameter shadows the field but holds the same appointment here.
     */
    private void showAcceptDialogFor(Appointment appointment) {
        CommonDialog commonDialog = new CommonDialog(rootView.getContext());
        commonDialog
                .setMessage("是否接取该派单？")
                .setConfirmText("确认接单")
                .setCancelText("拒绝接单")
                .setButtonListener(new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public final void onButtonClick(Dialog dialog, boolean isConfirmed) {
                        if (isConfirmed) {
                            viewModel.setDispatchedId(appointment.getAppointmentId());
                        } else {
                            viewModel.setPendingId(appointment.getAppointmentId());
                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers use the fragment's view as lifecycle owner, and the field viewModel is set
        // only after all of them are registered.
        DispatchRecordListViewModel model = createViewModel();
        model.getNetworkState().observe(getViewLifecycleOwner(), new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState state) {
                handleState(state);
            }

            public final void handleState(NetworkState it) {
                ((NetworkStateLayout) rootView.findViewById(R.id.stateLyt)).updateState(it);
                ((SwipeRefreshLayout) rootView.findViewById(R.id.swipeLyt)).setRefreshing(false);
                adapter.setNetworkState(it);
            }
        });
        model.getAppointments().observe(getViewLifecycleOwner(), new Observer<List<Appointment>>() {
            @Override
            public void onChanged(List<Appointment> appointmentEntities) {
                submitAppointments(appointmentEntities);
            }

            public final void submitAppointments(List<Appointment> it) {
                adapter.submitList(it);
            }
        });
        model.getLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                handleEmpty(aBoolean);
            }

            public final void handleEmpty(Boolean it) {
                // A null value is ignored. Otherwise the same flag drives both the empty message
                // and the adapter's hasMore.
                if (it != null) {
                    ((NetworkStateLayout) rootView.findViewById(R.id.stateLyt))
                            .showEmptyMessage(it, "暂无系统派单", R.drawable.ic_no_order);
                    adapter.setHasMore(it);
                }
            }
        });
        // A successful dispatch reloads the list and opens the wash order screen, while a
        // successful pending request only reloads it.
        model.getDispatchedPages().observe(getViewLifecycleOwner(), new WashOrderResultObserver<>(model, this));
        model.getPendingPages().observe(getViewLifecycleOwner(), new RefreshOnSuccessObserver<>(model, this));
        viewModel = model;
    }

    @Override
    public void onActivityResult(int requestCode, int retCode, Intent data) {
        super.onActivityResult(requestCode, retCode, data);
        switch (requestCode) {
            // the wash order screen opened from a list item
            case 1:
                // Cancelled or other result codes leave the list unchanged.
                if (retCode == Activity.RESULT_OK) {
                    viewModel.retry();
                }
                break;
            default:
                break;
        }
    }

    public void clearFindViewByIdCache() {
        HashMap cache = viewCache;
        // Does nothing when no cache map exists.
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    /**
     * The provider is scoped to this fragment, so the same view model instance is returned for as
     * long as the fragment lives, including across configuration changes.
     */
    private DispatchRecordListViewModel createViewModel() {
        ViewModel viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(DispatchRecordListViewModel.class);
        return (DispatchRecordListViewModel) viewModel;
    }

    /**
     * Used by the page-state observers to reach the state layout.
     */
    View getRootView() {
        return rootView;
    }

    /**
     * Used by WashOrderResultObserver to find which appointment to open after a successful
     * dispatch.
     */
    Appointment getAppointment() {
        return appointment;
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
