/*
 * Screen that lists agents to choose from. onCreate inflates the layout and sets up the toolbar,
 * divider, retry handler and AgentAdapter. It then obtains AgentViewModel through the injected
 * factory, binds its network state to the NetworkStateLayout and its agent list to the adapter,
 * and finally triggers the first load. The retry button starts another load through the same view
 * model, and views are looked up through a small cache keyed by id.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.Agent;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public final class AgentSelectorActivity extends AppCompatActivity implements BindingMarker {

    public static final Companion Companion = new Companion();

    /**
     * Read in obtainViewModel, so it has to be set before onCreate runs.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    private AgentViewModel viewModel;

    private AgentAdapter adapter;

    /**
     * Created lazily by findCachedViewById; maps layout ids to views found in the content view.
     */
    private HashMap<Integer, View> viewCache;

    private final AgentViewModel obtainViewModel() {
        // Scoped to this activity, so after a configuration change the same AgentViewModel, with
        // its already loaded data, is returned.
        return ViewModelProviders.of(this, viewModelFactory).get(AgentViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findCachedViewById call; before the content view is set,
        // findViewById finds nothing and returns null.
        setContentView(R.layout.activity_agent_selector);
        Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar);
        ActivityUtilsKt.setupToolbar(this, toolbar, R.string.select_agent);
        this.setupViews();
        AgentViewModel vm = this.obtainViewModel();
        vm.getNetworkState().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState state) {
                ((NetworkStateLayout) AgentSelectorActivity.this.findCachedViewById(R.id.stateLyt)).updateState(state);
            }
        });
        // Each new list is diffed by the adapter, which already exists because setupViews ran
        // above.
        vm.getAgents().observe(this, new Observer<List<Agent>>() {
            @Override
            public void onChanged(List<Agent> list) {
                AgentSelectorActivity.this.adapter.submitList(list);
            }
        });
        this.viewModel = vm;
        // Both observers are registered first so they receive this load's result; AgentViewModel's
        // mapping never reads the tag string.
        this.viewModel.loadAgents("agentList");
    }

    private final void setupViews() {
        // 1 is the vertical orientation, so dividers are drawn between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.line_shape);

        itemDecoration.setDrawable(drawable);
        ((RecyclerView) this.findCachedViewById(R.id.list)).addItemDecoration(itemDecoration);
        ((NetworkStateLayout) this.findCachedViewById(R.id.stateLyt)).setOnRetryListener(new NetworkStateLayout.OnRetryListener() {
            @Override
            public final void onRetry() {
                // viewModel is assigned later in onCreate, but this runs only when retry is
                // tapped, after it is set. Any value written to the trigger reloads, so "retry"
                // acts like the first load.
                AgentSelectorActivity.this.viewModel.loadAgents("retry");
            }
        });
        this.adapter = new AgentAdapter();
        RecyclerView it = (RecyclerView) this.findCachedViewById(R.id.list);

        it.setAdapter(this.adapter);
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        // A missing view is stored as null, and get then returns null again, so it is looked up
        // afresh on the next call instead of staying cached.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Static form of {@link Companion#createIntent(Context)}, as Kotlin callers use it.
     */
    public static Intent newIntent(Context context) {
        return Companion.createIntent(context);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds an explicit intent naming this activity, with no extras.
         */
        public final Intent createIntent(Context context) {
            return new Intent(context, AgentSelectorActivity.class);
        }
    }
}
