/*
 * Shows a pull-to-refresh list of appointments that can be accepted, backed by
 * AcceptOrderListViewModel. onViewCreated builds the adapter and wires its callbacks: a row tap
 * opens WashOrderActivity for a result, and the accept button stores the appointment and passes
 * its id to the view model. Pull-to-refresh and the retry button both call retry.
 * onActivityCreated then creates the view model and subscribes four LiveData streams to the view
 * lifecycle. Accept results are handled by StatusObserver, and returning from WashOrderActivity
 * with RESULT_OK reloads the list.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AnkoLogger;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.annotations.NotNull;

public final class AcceptOrderFragment extends Fragment implements BindingMarker, AnkoLogger {

    /**
     * Single holder for the newInstance factory, created when the class loads.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Must be set, through AcceptOrderFragmentInjector, before onActivityCreated, because
     * createViewModel passes it to ViewModelProviders.
     */
    @Inject
    public ViewModelProvider.Factory factory;

    /**
     * Set in onCreateView and read through getRootView by the observers and by StatusObserver.
     */
    private View rootView;

    private AcceptOrderListViewModel mViewModel;

    private AppointmentAdapter adapter;

    /**
     * Last appointment whose accept button was pressed; StatusObserver reads it to open that order
     * after a successful accept, and it stays null until the first accept.
     */
    private Appointment selectedAppointment;

    /**
     * Only cleared here, in _$_clearFindViewByIdCache when the view is destroyed.
     */
    private HashMap viewCache;

    public AcceptOrderFragment() {
    }

    /**
     * Static accessor so StatusObserver can read the selection; it may return null.
     */
    public static final Appointment getSelectedAppointment(AcceptOrderFragment fragment) {
        return fragment.selectedAppointment;
    }

    /**
     * Throws the uninitialized-property exception instead of returning null when called before
     * onActivityCreated has assigned the view model.
     */
    public static final AcceptOrderListViewModel getViewModel(AcceptOrderFragment fragment) {
        AcceptOrderListViewModel viewModel = fragment.mViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        return viewModel;
    }

    /**
     * Same guard for the inflated root, which is valid from onCreateView onward.
     */
    public static final View getRootView(AcceptOrderFragment fragment) {
        View rootView = fragment.rootView;
        if (rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }
        return rootView;
    }

    /**
     * Same guard for the adapter, which is valid from onViewCreated onward.
     */
    public static final AppointmentAdapter getAdapter(AcceptOrderFragment fragment) {
        AppointmentAdapter adapter = fragment.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        return adapter;
    }

    /**
     * The instance is scoped to this fragment, so the same view model comes back while the
     * fragment lives; the injected factory builds it the first time.
     */
    private AcceptOrderListViewModel createViewModel() {
        AcceptOrderListViewModel viewModel = ViewModelProviders.of((Fragment) this, factory).get(AcceptOrderListViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th\u2026istViewModel::class.java)");
        return viewModel;
    }

    @NotNull
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_accept_order_list, container, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou\u2026r_list, container, false)");
        this.rootView = view;
        View root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        return root;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        adapter = new AppointmentAdapter();
        // Row tap logs the appointment, then opens WashOrderActivity with its id under the
        // "appointmentId" extra, using request code 1 so onActivityResult can recognise the
        // return.
        this.adapter.setItemClickListener((Function1<Appointment, Unit>) ((Function1) (new Function1<Appointment, Unit>() {
            public Unit invoke(Appointment appointment) {
                this.onItemClick(appointment);
                return Unit.INSTANCE;
            }

            public final void onItemClick(@NotNull Appointment it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                String tag = AcceptOrderFragment.this.getLoggerTag();
                // The click is logged only when INFO is enabled for the tag.
                boolean loggable = Log.isLoggable(tag, Log.INFO);
                if (loggable) {
                    String message = "clicked appointmentId is " + it;
                    String text = message.toString();
                    if (text == null) {
                        text = "null";
                    }

                    Log.i(tag, text);
                }
                Pair[] params = new Pair[]{TuplesKt.to("appointmentId", it.getAppointmentId())};
                FragmentActivity activity = AcceptOrderFragment.this.requireActivity();
                Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                AcceptOrderFragment.this.startActivityForResult(
                        AnkoInternals.createIntent(activity, WashOrderActivity.class, params), 1);
            }
        })));
        // Accept button remembers the appointment for StatusObserver and hands its id to the view
        // model.
        adapter.setOnAcceptCallback(new Function1<Appointment, Unit>() {
            @Override
            public Unit invoke(Appointment appointment) {
                onAcceptClicked(appointment);
                return Unit.INSTANCE;
            }

            public final void onAcceptClicked(@NotNull Appointment it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                selectedAppointment = it;
                mViewModel.setAppointmentId(selectedAppointment.getAppointmentId());
            }
        });
        // Each row gets a 32 px top gap from SpacingItemDecoration, and both pull-to-refresh and
        // the state layout's retry button call retry on the view model.
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        Intrinsics.checkExpressionValueIsNotNull(list, "view.list");
        list.setAdapter((RecyclerView.Adapter) adapter);
        ((RecyclerView) view.findViewById(R.id.list)).addItemDecoration(new SpacingItemDecoration());
        ((SwipeRefreshLayout) view.findViewById(R.id.swipeLyt)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // The refresh spinner is stopped by the network-state observer once a new state
            // arrives, not here.
            public final void onRefresh() {
                AcceptOrderFragment.getViewModel(AcceptOrderFragment.this).retry();
            }
        });
        ((NetworkStateLayout) view.findViewById(R.id.stateLyt)).setOnRetryListener(new NetworkStateLayout.OnRetryListener() {
            public final void onRetry() {
                AcceptOrderFragment.getViewModel(AcceptOrderFragment.this).retry();
            }
        });
    }

    /**
     * Observers use getViewLifecycleOwner, so they are removed when the view is destroyed and
     * registered again on the next activity-created pass.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final AcceptOrderListViewModel viewModel = createViewModel();
        viewModel.getNetworkState().observe(getViewLifecycleOwner(), (android.arch.lifecycle.Observer) (new android.arch.lifecycle.Observer<NetworkState>() {
            // Each network-state change updates the state layout, stops the refresh spinner and
            // forwards the state to the adapter's footer row.
            public final void onChanged(NetworkState result) {
                View root = AcceptOrderFragment.getRootView(AcceptOrderFragment.this);
                ((NetworkStateLayout) root.findViewById(R.id.stateLyt)).updateState(result);
                SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) AcceptOrderFragment.getRootView(AcceptOrderFragment.this).findViewById(R.id.swipeLyt);
                Intrinsics.checkExpressionValueIsNotNull(swipeLayout, "rootView.swipeLyt");
                swipeLayout.setRefreshing(false);
                AcceptOrderFragment.getAdapter(AcceptOrderFragment.this).setNetworkState(result);
            }
        }));
        viewModel.getAppointments().observe(getViewLifecycleOwner(), (android.arch.lifecycle.Observer) (new android.arch.lifecycle.Observer<List<Appointment>>() {
            // submitList diffs against the current list with the adapter's DIFF_CALLBACK before
            // updating rows.
            public final void onChanged(List<Appointment> list) {
                AcceptOrderFragment.getAdapter(AcceptOrderFragment.this).submitList((List) list);
            }
        }));
        viewModel.getLoading().observe(getViewLifecycleOwner(), (android.arch.lifecycle.Observer) (new android.arch.lifecycle.Observer<Boolean>() {
            // The value is used as an empty flag: true shows the empty message with the no-order
            // icon and marks the adapter empty, and a null value is ignored.
            public final void onChanged(Boolean isEmpty) {
                if (isEmpty != null) {
                    View root = AcceptOrderFragment.getRootView(AcceptOrderFragment.this);
                    NetworkStateLayout stateLayout = (NetworkStateLayout) root.findViewById(R.id.stateLyt);
                    boolean empty = isEmpty;
                    String message = "\u6682\u65e0\u53ef\u63a5\u8ba2\u5355";
                    int iconRes = R.drawable.ic_no_order;
                    stateLayout.showEmptyMessage(empty, message, iconRes);
                    AcceptOrderFragment.getAdapter(AcceptOrderFragment.this).setEmpty(isEmpty);
                }
            }
        }));
        // Accept-request states go to StatusObserver, which also needs the fragment to read the
        // selected appointment and the root view.
        viewModel.getSingleNetworkState().observe(getViewLifecycleOwner(), (android.arch.lifecycle.Observer) (new StatusObserver<>(viewModel, this)));
        // Assigned last, so getViewModel throws for any call made before this point.
        this.mViewModel = viewModel;
    }

    /**
     * Request code 1 matches the row-tap launch of WashOrderActivity, and -1 is
     * Activity.RESULT_OK; only that pair reloads the list.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == -1) {
            AcceptOrderListViewModel viewModel = this.mViewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }

            viewModel.retry();
        }

    }

    /**
     * Empties the view cache so it keeps no views from a destroyed layout.
     */
    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Override
    public String getLoggerTag() {
        return AnkoLogger.DefaultImpls.getLoggerTag(this);
    }

    /**
     * Java-style static form of {@link Companion#newInstance()}, as Kotlin callers use it.
     */
    public static AcceptOrderFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * Factory holder whose newInstance always returns a fresh fragment with no arguments.
     */
    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final AcceptOrderFragment newInstance() {
            return new AcceptOrderFragment();
        }

        public /* synthetic */ Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }

}
