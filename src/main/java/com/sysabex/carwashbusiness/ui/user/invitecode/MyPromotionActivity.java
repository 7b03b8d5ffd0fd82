/*
 * Lists the user's promotion records in a paged RecyclerView backed by MyPromotionViewModel.
 * onCreate builds the list with its scroll, refresh and retry listeners and sets up the
 * empty-state view. It then observes four view-model streams: network state, the promotion list,
 * an empty flag and the footer state. Finally it requests page 1. Scrolling, pull-to-refresh and
 * retry all reach the view model through loadPage.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Promotion;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.ui.components.EndlessScrollListener;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public final class MyPromotionActivity extends AppCompatActivity implements BindingMarker {
    /**
     * Created in setupRecyclerView and written by the promotions and footer observers, so onCreate
     * must run setupRecyclerView before observeViewModel.
     */
    private PromotionListAdapter adapter;
    private EndlessScrollListener endlessScrollListener;
    /**
     * Assigned at the end of observeViewModel. loadPage reads it, which works because scroll,
     * refresh and retry events can only arrive after onCreate has returned.
     */
    private MyPromotionViewModel viewModel;
    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    /**
     * Uses the injected factory, so injection must happen before observeViewModel runs. The same
     * view model instance is returned across configuration changes.
     */
    private final MyPromotionViewModel obtainViewModel() {
        final ViewModelProvider.Factory factory = viewModelFactory;
        ViewModel vm = ViewModelProviders.of((FragmentActivity) this, factory).get(MyPromotionViewModel.class);
        return (MyPromotionViewModel) vm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        ActivityUtilsKt.setupToolbar(this, (Toolbar) _$_findCachedViewById(R.id.toolbar), R.string.my_promote);
        setupRecyclerView();
        setupEmptyState();
        observeViewModel();
    }

    private final void setupEmptyState() {
        ((TextView) _$_findCachedViewById(R.id.emptyMsg)).setText("暂无推广记录");
        ((AppCompatImageView) _$_findCachedViewById(R.id.emptyIcon)).setImageResource(R.drawable.promotion_null);
    }

    private final void setupRecyclerView() {
        ((RecyclerView) _$_findCachedViewById(R.id.list)).setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ((RecyclerView) _$_findCachedViewById(R.id.list)).setLayoutManager(layoutManager);
        adapter = new PromotionListAdapter();
        // Item clicks go to PromotionClickAction, which does nothing with them.
        adapter.setItemListener(PromotionClickAction.INSTANCE);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.list);

        recyclerView.setAdapter(adapter);
        // Whatever page number the listener passes to onLoadMore is forwarded unchanged to the
        // view model.
        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                MyPromotionActivity.this.loadPage(page);
            }
        };
        RecyclerView scrollTarget = (RecyclerView) _$_findCachedViewById(R.id.list);

        scrollTarget.addOnScrollListener(endlessScrollListener);
        SwipeRefreshLayout refreshLyt = (SwipeRefreshLayout) _$_findCachedViewById(R.id.refreshLyt);
        refreshLyt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Pull-to-refresh always requests page 1, with the page count started over.
                endlessScrollListener.reset();
                MyPromotionActivity.this.loadPage(1);
            }
        });
        // The retry row shown on failure loads page 1 again, with the page count started over.
        ((TextView) _$_findCachedViewById(R.id.retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                endlessScrollListener.reset();
                MyPromotionActivity.this.loadPage(1);
            }
        });
    }

    /**
     * Funnels scroll, refresh and retry requests into the view model, relying on observeViewModel
     * having already stored viewModel.
     */
    private final void loadPage(int page) {
        MyPromotionViewModel viewModel = this.viewModel;

        viewModel.loadPage(page);
    }

    private final void observeViewModel() {
        MyPromotionViewModel viewModel = this.obtainViewModel();
        MutableLiveData<NetworkState> networkState = viewModel.getNetworkState();
        networkState.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                this.renderNetworkState((NetworkState) value);
            }

            // A null state or status is ignored. SUCCESS and FAILED stop the pull-to-refresh spinner;
            // FAILED shows the retry layout and a toast.
            public final void renderNetworkState(NetworkState state) {
                if (state != null) {
                    Status status = state.getStatus();
                    if (status != null) {
                        switch (status) {
                            // RUNNING only shows the progress bar. It leaves the retry layout and
                            // the refresh spinner as they are.
                            case RUNNING:
                                ProgressBar progressBar = (ProgressBar) MyPromotionActivity.this._$_findCachedViewById(R.id.progressBar);
                                progressBar.setVisibility(View.VISIBLE);
                                break;
                            case SUCCESS:
                                progressBar = (ProgressBar) MyPromotionActivity.this._$_findCachedViewById(R.id.progressBar);
                                progressBar.setVisibility(View.GONE);
                                SwipeRefreshLayout refreshLyt = (SwipeRefreshLayout) MyPromotionActivity.this._$_findCachedViewById(R.id.refreshLyt);
                                refreshLyt.setRefreshing(false);
                                LinearLayout retryLyt = (LinearLayout) MyPromotionActivity.this._$_findCachedViewById(R.id.retryLyt);
                                retryLyt.setVisibility(View.GONE);
                                break;
                            case FAILED:
                                progressBar = (ProgressBar) MyPromotionActivity.this._$_findCachedViewById(R.id.progressBar);
                                progressBar.setVisibility(View.GONE);
                                ((SwipeRefreshLayout) MyPromotionActivity.this._$_findCachedViewById(R.id.refreshLyt)).setRefreshing(false);
                                retryLyt = (LinearLayout) MyPromotionActivity.this._$_findCachedViewById(R.id.retryLyt);
                                retryLyt.setVisibility(View.VISIBLE);
                                // The toast shows the state's message, or empty text when that
                                // message is null.
                                String msg = state.getMsg();
                                Toast toast = Toast.makeText(MyPromotionActivity.this, (CharSequence) (msg == null ? "" : msg), Toast.LENGTH_SHORT);
                                toast.show();
                                break;

                        }
                    }
                }

            }
        });
        viewModel.getPromotions().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                this.updatePromotions((List)value);
            }

            public final void updatePromotions(List<Promotion>list) {
                // A null list is ignored, so the adapter keeps whatever rows it already shows.
                if (list != null) {
                    adapter.setPromotions(list);
                }

            }
        });
        viewModel.getEmpty().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                this.updateEmptyState((Boolean)value);
            }

            public final void updateEmptyState(Boolean isEmpty) {
                LinearLayout emptyLyt = (LinearLayout) MyPromotionActivity.this._$_findCachedViewById(R.id.emptyLyt);
                // Boolean.TRUE.equals treats a null flag as not empty, so the empty layout stays
                // hidden until the view model posts true.
                emptyLyt.setVisibility(Boolean.TRUE.equals(isEmpty) ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getPageStatus().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                this.updateFooterState((Integer)value);
            }

            public final void updateFooterState(Integer footerState) {
                // A null footer state falls back to 1. Only the footer row is rebound, not the
                // whole list; for example, with 10 promotions plus the footer row, getItemCount is
                // 11 and position 10 is refreshed.
                adapter.setFooterState(footerState != null ? footerState.intValue() : 1);
                // The footer is the last item of the list
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        });
        this.viewModel = viewModel;

        // Page 1 is requested on every onCreate, including when a configuration change recreates
        // the activity around the retained view model.
        this.viewModel.loadPage(1);
    }

    private HashMap _$_findViewCache;

    /**
     * Works like the cache in InviteCodeActivity: the first lookup for an id uses findViewById and
     * later lookups come from the map. An id whose lookup returned null is searched again on each
     * call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null)
            this._$_findViewCache = new HashMap();
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = this.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }

        return view;
    }
}
