/*
 * Shows the paged list of past withdrawals, with pull-to-refresh and loading of further pages on
 * scroll. onViewCreated builds the RecyclerView, adapter, divider and listeners first;
 * onActivityCreated then gets WithdrawViewModel, observes its network, list, empty and footer
 * states, and requests page 1. Refresh and the scroll listener both go through loadPage, which
 * resets the scroll listener on page 1 before asking the view model. The list observer gives the
 * adapter a fresh copy of every row loaded so far.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.DrawCash;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.ui.components.EndlessScrollListener;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public final class DrawHistoryFragment extends Fragment implements BindingMarker {
    /**
     * A single shared factory whose private constructor keeps it the only instance; newInstance
     * builds a fragment with no arguments.
     */
    public static final DrawHistoryFragment.DrawHistoryFragmentFactory Companion = new DrawHistoryFragment.DrawHistoryFragmentFactory();
    private View rootView;
    private WithdrawViewModel viewModel;
    private WithdrawAdapter adapter;
    private EndlessScrollListener endlessScrollListener;
    /**
     * Must be injected before onActivityCreated, because createViewModel hands it to
     * ViewModelProviders.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    private HashMap _$_findViewCache;

    /**
     * Scoped to this fragment, so the same view model and its loaded rows survive the fragment
     * being recreated on a configuration change.
     */
    private final WithdrawViewModel createViewModel() {
        return ViewModelProviders.of(this, this.viewModelFactory).get(WithdrawViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_draw_history, container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated, so the adapter and endlessScrollListener already exist
        // when the observers and the first loadPage use them.
        this.setupRecyclerView();
        this.setupEmptyMessage();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final WithdrawViewModel vm = this.createViewModel();
        vm.getNetworkState().observe(this, new Observer<NetworkState>() {
            @Override
            public final void onChanged(NetworkState networkState) {
                // A null state or status is ignored, and LOADING falls through to default, where
                // nothing changes.
                Status status = networkState != null ? networkState.getStatus() : null;
                if (status == null) {
                    return;
                }

                switch (status) {
                    case SUCCESS: {
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)DrawHistoryFragment.this.rootView.findViewById(R.id.refreshLyt);
                        refreshLayout.setRefreshing(false);
                        break;
                    }
                    // On failure the spinner stops and the message is shown in a toast; a null
                    // message gives an empty toast.
                    case FAILED: {
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)DrawHistoryFragment.this.rootView.findViewById(R.id.refreshLyt);
                        refreshLayout.setRefreshing(false);
                        String msg = networkState.getMsg();
                        Context context = DrawHistoryFragment.this.requireActivity();
                        Toast toast = Toast.makeText(context, (CharSequence)(msg != null ? msg : ""), Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    }
                    default:
                        break;
                }

            }
        });
        vm.getDrawCashList().observe(this, new Observer<List<DrawCash>>() {
            @Override
            public final void onChanged(List<DrawCash> it) {
                // Each emission is a copy of every row loaded so far, not only the newest page.
                if (it != null) {
                    DrawHistoryFragment.this.adapter.setItems(it);
                }

            }
        });
        vm.getEmptyState().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                // 0 and 8 are View.VISIBLE and View.GONE, so only TRUE shows the empty layout,
                // while FALSE and null hide it. The adapter is cleared on every emission; the view
                // model posts this state before the page-1 list, and that list then refills the
                // adapter.
                LinearLayout emptyLayout = (LinearLayout)DrawHistoryFragment.this.rootView.findViewById(R.id.emptyLyt);
                emptyLayout.setVisibility(Boolean.TRUE.equals(it) ? 0 : 8);
                DrawHistoryFragment.this.adapter.clearItems();
            }
        });
        vm.getLoadMoreState().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                // A null state falls back to 1, the loading footer, and only the last adapter
                // position is redrawn.
                DrawHistoryFragment.this.adapter.setFooterStatus(it != null ? it : 1);
                DrawHistoryFragment.this.adapter.notifyItemChanged(DrawHistoryFragment.this.adapter.getItemCount() - 1);
            }
        });
        // Assigned before loadPage(1), which dereferences viewModel.
        this.viewModel = vm;
        this.loadPage(1);
    }

    private final void setupEmptyMessage() {
        TextView emptyMsg = (TextView)this.rootView.findViewById(R.id.emptyMsg);
        emptyMsg.setText("暂无提现记录");
    }

    private final void setupRecyclerView() {
        Context context = this.rootView.getContext();
        // The scroll listener is built on the same layout manager as the list, and the page it
        // passes to onLoadMore goes straight to loadPage.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        RecyclerView list = (RecyclerView)this.rootView.findViewById(R.id.list);
        list.setLayoutManager((RecyclerView.LayoutManager)linearLayoutManager);
        this.adapter = new WithdrawAdapter();
        this.endlessScrollListener = (EndlessScrollListener)(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                DrawHistoryFragment.this.loadPage(currentPage);
            }
        });
        list = (RecyclerView)this.rootView.findViewById(R.id.list);
        list.setAdapter((RecyclerView.Adapter)this.adapter);
        Context decorationContext = this.rootView.getContext();
        // 1 is the vertical orientation, so a line is drawn between rows using the
        // accent_light_line drawable.
        DividerItemDecoration divider = new DividerItemDecoration(decorationContext, 1);
        Drawable drawable = ContextCompat.getDrawable(this.rootView.getContext(), R.drawable.accent_light_line);
        // A missing drawable fails here with a NullPointerException rather than leaving a divider
        // with no drawable.
        if (drawable == null) {
            throw new NullPointerException();
        }

        divider.setDrawable(drawable);
        ((RecyclerView)this.rootView.findViewById(R.id.list)).addItemDecoration((RecyclerView.ItemDecoration)divider);
        RecyclerView scrollList = (RecyclerView)this.rootView.findViewById(R.id.list);
        scrollList.addOnScrollListener((RecyclerView.OnScrollListener)this.endlessScrollListener);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.rootView.findViewById(R.id.refreshLyt);
        // Pull-to-refresh restarts from page 1, which also resets the scroll listener.
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                DrawHistoryFragment.this.loadPage(1);
            }
        };
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private final void loadPage(int page) {
        // Page 1 is a fresh start, whether the first load or a refresh, so the scroll listener is
        // reset before the view model refetches and clears its rows.
        if (page == 1) {
            this.endlessScrollListener.reset();
        }

        this.viewModel.loadPage(page);
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    public static final class DrawHistoryFragmentFactory {
        public final DrawHistoryFragment newInstance() {
            return new DrawHistoryFragment();
        }

        private DrawHistoryFragmentFactory() {
        }
    }
}
