/*
 * Shows a swipe-refreshable, endlessly scrolling list of appointments for one order status, backed
 * by an OrderViewModel built from an injected factory. View setup runs in onViewCreated, and
 * onActivityCreated then subscribes to the view model's network, list, empty and load-more streams
 * and requests page 1. Every load, whether from scrolling, pull-to-refresh, retry or a returning
 * activity, goes through loadOrders, which resets the scroll listener before page 1 and then asks
 * the view model for the page. Tapping an item opens WashOrderActivity, and an OK result from it
 * reloads from page 1.
 */
package com.sysabex.carwashbusiness.ui.wash.order;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.ui.components.EndlessScrollListener;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.internals.AnkoInternals;

public final class OrderListFragment extends Fragment implements BindingMarker {
  public static final Companion Companion = new Companion();

  /**
   * Must be assigned before onActivityCreated, because obtainViewModel passes it to
   * ViewModelProviders; OrderListFragmentInjector sets it.
   */
  @Inject
  public ViewModelProvider.Factory factory;

  private OrderViewModel viewModel;

  private OrderListAdapter adapter;

  private EndlessScrollListener endlessRecyclerOnScrollListener;

  private View rootView;

  private HashMap viewCache;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater
        .inflate(R.layout.fragment_order, container, false);
    // Kept so the setup methods and observers can look up child views without going through
    // getView.
    rootView = view;
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // This order runs before onActivityCreated, so the adapter and scroll listener already exist
    // when observeViewModel triggers the first load.
    setupRetryButton();

    showEmptyState();

    setupRecyclerView();
  }

  private void showEmptyState() {
    TextView tv = (TextView) rootView.findViewById(R.id.emptyMsg);
    tv.setText("暂无订单数据");
    ((AppCompatImageView) rootView.findViewById(R.id.emptyIcon))
        .setImageResource(R.drawable.orderform_blankpage);
  }

  private void setupRecyclerView() {
    ((RecyclerView) rootView.findViewById(R.id.list)).setHasFixedSize(true);

    Context context = rootView.getContext();

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
    ((RecyclerView) rootView.findViewById(R.id.list)).setLayoutManager(linearLayoutManager);

    adapter = new OrderListAdapter();
    // Opens WashOrderActivity with the tapped appointment's id as the appointmentId extra; request
    // code 1 is the value onActivityResult checks before reloading.
    adapter.setItemListener(new Function1<Appointment, Unit>() {
      @Override
      public Unit invoke(Appointment appointment) {
        FragmentActivity activity = requireActivity();
        startActivityForResult(AnkoInternals
                .createIntent(activity, WashOrderActivity.class,
                    new Pair[] { TuplesKt.to("appointmentId", appointment.getAppointmentId()) }), 1);
        return Unit.INSTANCE;
      }
    });

    ((RecyclerView) rootView.findViewById(R.id.list)).setAdapter(adapter);

    // The page numbers passed to onLoadMore go through loadOrders, the same path that refresh and
    // retry use.
    endlessRecyclerOnScrollListener = new EndlessScrollListener(linearLayoutManager) {
      @Override
      public void onLoadMore(int currentPage) {
        loadOrders(currentPage);
      }
    };

    ((RecyclerView) rootView.findViewById(R.id.list))
        .addOnScrollListener(endlessRecyclerOnScrollListener);

    ((SwipeRefreshLayout) rootView.findViewById(R.id.refreshLyt))
        .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public final void onRefresh() {
        // Pull-to-refresh restarts from page 1, so the scroll listener is reset as well.
        loadOrders(1);
      }
    });
  }

  // Page 1 restarts the list, so the endless scrolling state is reset first
  private void loadOrders(int page) {
    if (page == 1) {
      endlessRecyclerOnScrollListener.reset();
    }
    viewModel.loadPage(page);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Called after onViewCreated, so the view lifecycle owner and the recycler setup are already
    // in place when the observers attach.
    observeViewModel();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result from the request-code-1 launch reloads the list; a cancelled or other
    // result leaves it as it is.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      loadOrders(1);
    }
  }

  private void setupRetryButton() {
    ((TextView) rootView.findViewById(R.id.retry)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        // Retry always starts again from page 1 rather than retrying the page that failed.
        loadOrders(1);
      }
    });
  }

  private void observeViewModel() {
    OrderViewModel viewModel = obtainViewModel();

    viewModel.getNetworkState().observe(getViewLifecycleOwner(), new Observer<NetworkState>() {
      @Override
      public void onChanged(NetworkState networkState) {
        // A null state or status is ignored, and any status other than SUCCESS or FAILED reaches
        // the default branch and changes nothing.
        Status status = networkState != null? networkState.getStatus() : null;
        if (status != null) {
          switch (status) {
            case SUCCESS:
              ((ProgressBar) rootView.findViewById(R.id.progressBar)).setVisibility(View.GONE);
              ((SwipeRefreshLayout) rootView.findViewById(R.id.refreshLyt)).setRefreshing(false);
              ((LinearLayout) rootView.findViewById(R.id.retryLyt)).setVisibility(View.GONE);
              break;
            case FAILED:
              ((ProgressBar) rootView.findViewById(R.id.progressBar)).setVisibility(View.GONE);
              ((SwipeRefreshLayout) rootView.findViewById(R.id.refreshLyt)).setRefreshing(false);
              ((LinearLayout) rootView.findViewById(R.id.retryLyt)).setVisibility(View.VISIBLE);
              String msg = networkState.getMsg();
              // A missing message becomes empty toast text instead of null.
              CharSequence text = msg == null ? "" : msg;

              FragmentActivity activity = OrderListFragment.this.requireActivity();
              Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
              toast.show();
              break;
            default:
              break;
          }

        }
      }
    });

    viewModel.getAppointments().observe(getViewLifecycleOwner(), new Observer<List<Appointment>>() {
      @Override
      public void onChanged(List<Appointment> appointments) {
        // A null list is skipped, so the adapter keeps the rows it already has.
        if (appointments != null) {
          adapter.setAppointments(appointments);
        }
      }
    });

    viewModel.getEmptyState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      // Only Boolean.TRUE shows the empty layout; false and null both hide it.
      @Override
      public void onChanged(Boolean isEmpty) {
        ((LinearLayout) rootView.findViewById(R.id.emptyLyt))
            .setVisibility(Boolean.TRUE.equals(isEmpty) ? View.VISIBLE : View.GONE);
        // The adapter is cleared on every emission, whether the value is true or false.
        adapter.clearAppointments();
      }
    });

    viewModel.getLoadMoreState().observe(getViewLifecycleOwner(), new Observer<Integer>() {
      @Override
      public void onChanged(Integer status) {
        // A null status falls back to span size 1, and the last adapter position is then redrawn
        // so the new span takes effect.
        adapter.setFooterSpanSize(status != null ? status.intValue() : 1);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
      }
    });

    // Assigned after the observers are attached and before loadOrders, which reads this field; if
    // it were assigned after that call, the first load would find it unset.
    this.viewModel = viewModel;

    Bundle bundle = this.getArguments();
    // Passes the orderStatus argument to setPage, using 1 when there are no arguments or no such
    // key, before the first load of page 1.
    this.viewModel.setPage(bundle != null? bundle.getInt("orderStatus", 1) : 1);
    this.loadOrders(1);
  }

  private OrderViewModel obtainViewModel() {
    Fragment fragment = (Fragment) this;
    ViewModelProvider.Factory factory = this.factory;

    // Scoped to this fragment, so the same OrderViewModel instance is returned for as long as the
    // fragment lives, including across configuration changes.
    ViewModel model = ViewModelProviders.of(fragment, factory).get(OrderViewModel.class);
    return (OrderViewModel) model;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  public void clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }

  /**
   * Java-style static form of {@link Companion#newInstance(int)}, as Kotlin callers use it.
   */
  public static Fragment newInstance(int orderStatus) {
    return Companion.newInstance(orderStatus);
  }

  public static final class Companion {
    private Companion() {
    }

    public final Fragment newInstance(int orderStatus) {
      OrderListFragment orderFragment = new OrderListFragment();
      Bundle bundle = new Bundle();
      // Stored under orderStatus, the key observeViewModel reads back with a default of 1.
      bundle.putInt("orderStatus", orderStatus);
      orderFragment.setArguments(bundle);
      return (Fragment) orderFragment;
    }
  }
}
