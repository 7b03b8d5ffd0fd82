/*
 * Lists the appointments dispatched by the system, with pull-to-refresh, retry, empty and progress
 * views all driven by DispatchRecordViewModel. onCreate builds the views first and calls
 * observeViewModel last, because the observers write into the adapter that setupRecyclerView
 * creates. observeViewModel registers the observers, stores the ViewModel and starts the first
 * load. Tapping an unexpired row opens WashOrderActivity for result with request code 1, and a
 * RESULT_OK answer triggers a reload.
 */
package com.sysabex.carwashbusiness.ui.wash.dipatchrecord;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import org.jetbrains.anko.AnkoLogger;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DispatchRecordActivity extends AppCompatActivity implements BindingMarker, AnkoLogger {

	private DispatchRecordViewModel viewModel;

	/**
	 * Public so DispatchRecordActivityInjector can assign it; it must be set before onCreate
	 * reaches createViewModel.
	 */
	@Inject
	public ViewModelProvider.Factory viewModelFactory;

	private DispatchRecordAdapter adapter;

	/**
	 * Last tapped row, set in the click handler and read again when navigateToOrder emits true.
	 */
	private Appointment appointment;

	@Override
	public String getLoggerTag() {
		return AnkoLogger.DefaultImpls.getLoggerTag(this);
	}

	private final DispatchRecordViewModel createViewModel() {
		DispatchRecordActivity activity = this;
		// ViewModelProviders keeps one instance per activity scope, so a recreated activity gets
		// the same ViewModel and its LiveData back.
		ViewModel viewModel = ViewModelProviders.of(activity, viewModelFactory).
				get(DispatchRecordViewModel.class);
		return (DispatchRecordViewModel) viewModel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dispatch_record);

		Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar);
		ActivityUtilsKt.setupToolbar(this, toolbar, R.string.dispatch_appointment_record);

		setupRecyclerView();
		setupEmptyView();
		setupRetryButton();

		observeViewModel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The rows' countdowns repost themselves on the adapter's timer until they expire.
		adapter.getTimer().removeCallbacksAndMessages(null);
	}

	private final void setupRetryButton() {

		((TextView) findCachedViewById(R.id.retry)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						// Uses the viewModel field, which is only assigned in observeViewModel;
						// clicks can only arrive after onCreate has finished, so it is set by
						// then.
						viewModel.loadAppointments();
					}
		});
	}

	private final void setupEmptyView() {

		TextView view = (TextView) findCachedViewById(R.id.emptyMsg);
		// Text and icon are fixed here; the observers only toggle the empty layout's visibility.
		view.setText("你暂时没有系统的派单");
		((AppCompatImageView) findCachedViewById(R.id.emptyIcon)).
				setImageResource(R.drawable.dispatch_empty_icon);

	}

	private final void observeViewModel() {

		DispatchRecordViewModel model = createViewModel();

		model.getAppointments().observe(
				this,
				new Observer<List<Appointment>>() {
					@Override
					public void onChanged(List<Appointment> list) {
						handleAppointments(list);
					}

					private void handleAppointments(List<Appointment> list) {
						// A null list is ignored, leaving the adapter's current rows in place.
						if (list != null) {
							String tag = getLoggerTag();
							if (Log.isLoggable(tag, Log.INFO)) {
								Log.i(tag, "list size:" + list.size());
							}

							adapter.replaceAppointments(list);
						}
					}
				});

		model.getEmptyState().observe(
				this,
				new Observer<Boolean>() {
					@Override
					public void onChanged(Boolean isEmpty) {
						handleEmptyState(isEmpty);
					}

					private void handleEmptyState(Boolean isEmpty) {
						// Only TRUE shows the empty layout; false or null leaves it alone, and
						// hiding it is left to the SUCCESS network state.
						if (Boolean.TRUE.equals(isEmpty)) {
							LinearLayout emptyLayout = (LinearLayout) findCachedViewById(R.id.emptyLyt);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				});

		model.getNetworkState().observe(
				this,
				new Observer<NetworkState>() {
					@Override
					public void onChanged(NetworkState networkState) {
						handleNetworkState(networkState);
					}

					private void handleNetworkState(NetworkState state) {
						// A null state or status does nothing.
						Status status = state != null ? state.getStatus() : null;
						if (status != null) {
							switch (status) {
								case SUCCESS: {
									// The ViewModel posts LOADED before emptyState, so this hide
									// runs first and an empty result then shows the layout again.
									LinearLayout emptyLayout = (LinearLayout) findCachedViewById(R.id.emptyLyt);
									// SUCCESS also stops the pull-to-refresh indicator.
									emptyLayout.setVisibility(View.GONE);
									LinearLayout progressLayout = (LinearLayout) findCachedViewById(R.id.progressLyt);
									progressLayout.setVisibility(View.GONE);
									SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedViewById(R.id.refreshLyt);
									refreshLayout.setRefreshing(false);
									break;
								}
								case FAILED: {
									// FAILED hides the progress layout and stops the refresh
									// indicator. The empty layout keeps its current state.
									LinearLayout progressLayout = (LinearLayout) findCachedViewById(R.id.progressLyt);
									progressLayout.setVisibility(View.GONE);
									((SwipeRefreshLayout) findCachedViewById(R.id.refreshLyt)).setRefreshing(false);
									break;
								}
								case RUNNING: {
									LinearLayout progressLayout = (LinearLayout) findCachedViewById(R.id.progressLyt);
									progressLayout.setVisibility(View.VISIBLE);
									break;
								}
								default:
									break;
							}
						}
					}
				});

		model.getNavigateToOrder().observe(
				this,
				new Observer<Boolean>() {
					@Override
					public void onChanged(Boolean isNavigate) {
						handleNavigate(isNavigate);
					}

					private void handleNavigate(Boolean isNavigate) {
						if (Boolean.TRUE.equals(isNavigate)) {
							// Opens the order for the last tapped appointment with a plain start,
							// so returning from it does not trigger the reload in
							// onActivityResult.
							AnkoInternals.internalStartActivity(DispatchRecordActivity.this, WashOrderActivity.class,
									new Pair[]{TuplesKt.to("appointmentId",
											appointment.getAppointmentId())});
						}
					}
				});

		// Stored only after the observers are registered; the load below then runs on every
		// onCreate, including a recreation that reuses the same ViewModel.
		this.viewModel = model;
		viewModel.loadAppointments();
	}

	private final void setupRecyclerView() {

		RecyclerView list = (RecyclerView) findCachedViewById(R.id.list);
		// Repeated findCachedViewById calls for R.id.list return the same cached RecyclerView, so
		// the layout manager and adapter land on one view.
		list.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		RecyclerView listView = (RecyclerView) findCachedViewById(R.id.list);
		listView.setLayoutManager((RecyclerView.LayoutManager) layoutManager);

		adapter = new DispatchRecordAdapter();
		adapter.setItemClickListener(new AppointmentClickListener());

		list = (RecyclerView) findCachedViewById(R.id.list);
		list.setAdapter((RecyclerView.Adapter) adapter);

		((SwipeRefreshLayout) findCachedViewById(R.id.refreshLyt)).
				setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public final void onRefresh() {
						// A pull reloads the list; the refresh indicator is stopped again by the
						// SUCCESS or FAILED network state.
						reload();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reload once the order screen opened for a dispatch returns RESULT_OK
		if (requestCode == 1) {
			if (resultCode == -1) {
				reload();
			}
		}
	}

	private final void reload() {
		viewModel.loadAppointments();
	}

	private final class AppointmentClickListener implements Function1<Appointment, Unit> {
		@Override
		public Unit invoke(Appointment item) {
			handleItemClick(item);
			return Unit.INSTANCE;
		}

		private void handleItemClick(Appointment it) {
			appointment = it;
			// expiredTime is compared with System.currentTimeMillis as epoch milliseconds: an
			// expiry 500 ms in the past gives -500 and shows the toast, while an expiry exactly
			// now gives 0 and opens the order.
			if (it.getExpiredTime() - System.currentTimeMillis() < 0L) {
				Toast toast = Toast.makeText(DispatchRecordActivity.this,
						"订单已过期",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				// Request code 1 must match the check in onActivityResult; dispatch_record_key is
				// passed as true alongside the id.
				AnkoInternals.internalStartActivityForResult(DispatchRecordActivity.this, WashOrderActivity.class, 1,
						new Pair[]{TuplesKt.to("appointmentId",
								Long.valueOf(appointment.getAppointmentId())),
								TuplesKt.to("dispatch_record_key", Boolean.valueOf(true))});
			}
		}
	}

	/**
	 * Raw map from autoboxed view id to View, created lazily and never cleared for the activity's
	 * lifetime.
	 */
	private HashMap viewCache;

	// Looks up a view once and caches it by id
	public View findCachedViewById(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View view = (View) this.viewCache.get(id);
		// A null result from findViewById is stored too, so a missing id is looked up again on
		// every call.
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}
}
