/*
 * Shows a pull-to-refresh list of auth config items and opens a details screen for the item the
 * user taps. onCreateView inflates and keeps the root view. onViewCreated builds the adapter and
 * wires up the list, swipe refresh and retry controls. onActivityCreated gets the view model from
 * the injected factory and observes its network state and item list. Refresh, retry and a
 * successful return from details each reach the view model only as a setTag call with its own
 * string, and the observed data then redraw the screen. The static accessors throw if a field is
 * read before the lifecycle step that sets it.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.AuthConfigItem;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public final class AuthListFragment extends Fragment implements BindingMarker {
    /**
     * Public so AuthListFragmentInjector can assign it; it must be set before onActivityCreated,
     * or createViewModel throws.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    private HashMap viewCache2;
    /**
     * Set in onCreateView; the observers and the item click handler read it through getRootView.
     */
    private View rootView;
    /**
     * Assigned only at the end of onActivityCreated; refresh, retry and onActivityResult reach it
     * through getViewModel, which throws if they fire earlier.
     */
    private AuthListViewModel viewModel;
    /**
     * Created in onViewCreated, which runs before onActivityCreated, so the list observer always
     * finds it set.
     */
    private AuthConfigAdapter adapter;
    public static final Companion Companion = new Companion(null);

    // Accessors that fail if the field has not been initialized yet.
    public static final View getRootView(AuthListFragment fragment) {
        View rootView = fragment.rootView;
        if (rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }
        return rootView;
    }

    public static final AuthListViewModel getViewModel(AuthListFragment fragment) {
        AuthListViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        return viewModel;
    }

    public static final AuthConfigAdapter getAdapter(AuthListFragment fragment) {
        AuthConfigAdapter adapter = fragment.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        return adapter;
    }

    /**
     * Holds the factory method; newInstance sets no arguments Bundle, so the fragment carries no
     * launch state.
     */
    public static final class Companion {
        public final AuthListFragment newInstance() {
            return new AuthListFragment();
        }

        private Companion() {
        }

        /**
         * Only delegates to the private constructor; the static field above passes null for the
         * marker.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ViewModelProviders scopes the instance to this fragment, so the same view model is
        // returned across configuration changes.
        AuthListViewModel mViewModel = createViewModel();
        mViewModel.getNetworkState().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState state) {
                handleNetworkState(state);
            }

            // The state layout gets every state, including null, and decides what to show from it.
            private void handleNetworkState(NetworkState state) {
                ((NetworkStateLayout) getRootView(AuthListFragment.this).findViewById(R.id.stateLyt))
                        .updateState(state);
                // A null state gives a null status, which is not RUNNING, so the spinner stops;
                // only RUNNING leaves the swipe indicator running.
                if ((state != null ? state.getStatus() : null) != Status.RUNNING) {
                    SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) getRootView(AuthListFragment.this)
                            .findViewById(R.id.swipeLyt);
                    Intrinsics.checkExpressionValueIsNotNull(swipeLayout, "rootView.swipeLyt");
                    swipeLayout.setRefreshing(false);
                }
            }
        });
        mViewModel.getConfigItems().observe(this, new Observer<List<AuthConfigItem>>() {
            @Override
            public void onChanged(List<AuthConfigItem> it) {
                handleList(it);
            }

            private void handleList(List<AuthConfigItem> items) {
                // Each emitted list, null included, goes to the adapter unchanged.
                getAdapter(AuthListFragment.this).submitList(items);
            }
        });
        // The field is set before setTag so that the accessor works from here on; each trigger
        // sends its own tag: created here, and refresh, retry and callback elsewhere.
        viewModel = mViewModel;
        mViewModel.setTag("created");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload after the details screen reports a successful result.
        if(requestCode == 1 && resultCode == -1) {
            getViewModel(this).setTag("callback");
        }
    }

    private final AuthListViewModel createViewModel() {
        Fragment fragment = (Fragment)this;
        ViewModelProvider.Factory factory = this.viewModelFactory;
        // A null factory means injection has not run yet; it fails with a named exception instead
        // of inside ViewModelProviders.
        if(factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("factory");
        }

        return ViewModelProviders.of(fragment, factory).get(AuthListViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                           ViewGroup container,
                                           Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_auth_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Wraps the click handler in Kotlin's Function1 type, which the adapter expects; invoke
        // must return Unit.INSTANCE.
        adapter = new AuthConfigAdapter((Function1)(new Function1() {
            public Object invoke(Object item) {
                this.onItemSelected((AuthConfigItem)item);
                return Unit.INSTANCE;
            }

            public final void onItemSelected(AuthConfigItem item) {
                String title;
                // A null item or title becomes an empty title, while status and type stay null
                // when the item is null.
                if (item == null || (title = item.getTitle()) == null) {
                    title = "";
                }
                Intent intent = AuthDetailsActivity.Companion.createIntent(getRootView(AuthListFragment.this).getContext(),
                        item != null?item.getStatus():null,
                        item != null?item.getType():null,
                        title);
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        }));
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "view.list");
        // The decoration added next gives only the first row extra top spacing.
        recyclerView.setAdapter((RecyclerView.Adapter)adapter);
        ((RecyclerView)view.findViewById(R.id.list)).addItemDecoration((RecyclerView.ItemDecoration)(new FirstItemSpacingDecoration()));
        ((SwipeRefreshLayout)view.findViewById(R.id.swipeLyt)).setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // The swipe indicator is cleared later by the network state observer, once the
                // status stops being RUNNING.
                getViewModel(AuthListFragment.this).setTag("refresh");
            }
        }));
        ((NetworkStateLayout)view.findViewById(R.id.stateLyt)).setOnRetryListener((NetworkStateLayout.OnRetryListener)(new NetworkStateLayout.OnRetryListener() {
            @Override
            public final void onRetry() {
                getViewModel(AuthListFragment.this).setTag("retry");
            }
        }));
    }

    /**
     * Called from onDestroyView; a cache that was never allocated is skipped.
     */
    public void clearViewCache() {
        if(this.viewCache2 != null) {
            this.viewCache2.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
