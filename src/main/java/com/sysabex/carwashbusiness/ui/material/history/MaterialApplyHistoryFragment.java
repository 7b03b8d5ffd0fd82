/*
 * Fragment that lists material apply records for one status, passed in as the "status" argument.
 * onCreate reads the status, onViewCreated builds the adapter and pull-to-refresh, and
 * onActivityCreated obtains the ViewModel, wires its paged list, network, refresh and empty
 * LiveData to the views, then sets the status, which starts loading. The call order matters: the
 * adapter and rootView must exist before the observers fire, and viewModel must be set before a
 * pull-to-refresh.
 */
package com.sysabex.carwashbusiness.ui.material.history;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

public final class MaterialApplyHistoryFragment extends Fragment implements BindingMarker {

  public static final Companion Companion = new Companion();

  /**
   * Default status used when no argument is given.
   */
  private String status = "0";

  /**
   * Java-style static form of {@link Companion#newInstance(String)}, as Kotlin callers use it.
   */
  public static MaterialApplyHistoryFragment newInstance(String status) {
    return Companion.newInstance(status);
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * The status goes into the arguments Bundle so it survives fragment recreation and is read
     * back in onCreate.
     */
    public final MaterialApplyHistoryFragment newInstance(String status) {
      MaterialApplyHistoryFragment fragment = new MaterialApplyHistoryFragment();
      Bundle bundle = new Bundle();
      bundle.putString("status", status);
      fragment.setArguments(bundle);
      return fragment;
    }
  }

  @Inject
  public ViewModelProvider.Factory viewModelFactory;

  private MaterialApplyHistoryViewModel viewModel;

  private View rootView;

  private MaterialApplyHistoryAdapter adapter;

  private HashMap findViewCache;

  /**
   * Scopes the ViewModel to this fragment through the injected factory, so viewModelFactory must
   * already be injected; the same instance comes back across configuration changes.
   */
  private final MaterialApplyHistoryViewModel obtainViewModel() {
    ViewModelProvider.Factory factory = viewModelFactory;

    ViewModel provided = ViewModelProviders.of((Fragment) this, factory).get(MaterialApplyHistoryViewModel.class);

    return (MaterialApplyHistoryViewModel) provided;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = this.getArguments();
    String argumentStatus = arguments != null ? arguments.getString("status") : null;
    // Missing arguments or a missing status key fall back to "0".
    status = argumentStatus != null ? argumentStatus : "0";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // rootView is kept because the refresh and empty observers look up views through it.
    rootView = inflater.inflate(R.layout.fragment_material_apply_history, container, false);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);
    adapter = new MaterialApplyHistoryAdapter();

    ((RecyclerView) view.findViewById(R.id.list)).setAdapter(adapter);

    ((SwipeRefreshLayout) rootView.findViewById(R.id.swipeLyt)).setOnRefreshListener(() -> viewModel.refresh());
  }



  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    viewModel = obtainViewModel();
    // Observers are tied to the view lifecycle, so they stop when the view is destroyed and are
    // added fresh each time the view is recreated.
    LifecycleOwner owner = getViewLifecycleOwner();
    viewModel.getRefreshState().observe(owner, (Observer<NetworkState>) (networkState)-> {
        ((SwipeRefreshLayout) rootView.findViewById(R.id.swipeLyt)).setRefreshing(Objects.equals(networkState, NetworkState.Companion.getLOADING()));
        ((NetworkStateLayout) rootView.findViewById(R.id.stateLyt)).updateState(networkState);
    } );
    viewModel.getPagedList().observe(owner, (Observer<PagedList<Material>>) (pagedList -> adapter.submitList(pagedList)));
    viewModel.getNetworkState().observe(owner, (Observer<NetworkState>) (networkState -> adapter.setNetworkState(networkState)));
    viewModel.getEmpty().observe(owner, (Observer<Boolean>) (empty -> ((NetworkStateLayout) rootView.findViewById(R.id.stateLyt)).showEmptyMessage(empty, "暂无记录", R.drawable.mine_material_record_empty)));

    // Sets the status last, after every observer is attached; a repeated status is ignored by the
    // ViewModel, so a retained ViewModel keeps its current listing.
    viewModel.updateStatus(status);

  }


  /**
   * Clears the view lookup cache when one exists.
   */
  public void clearFindViewByIdCache() {
    if (this.findViewCache != null) {
      this.findViewCache.clear();
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearFindViewByIdCache();
  }
}
