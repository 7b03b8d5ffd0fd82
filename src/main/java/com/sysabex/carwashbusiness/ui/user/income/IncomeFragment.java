/*
 * Shows a ranked income list for one income type, taken from the fragment arguments. onCreateView
 * inflates and keeps the root view, onViewCreated builds the RecyclerView and its adapter around
 * the fragment's own incomeList, and onActivityCreated gets an IncomeViewModel from the injected
 * factory, observes its network state and rank list, then asks it to load the ranking. New results
 * reach the screen by refilling that same incomeList, which the adapter holds by reference, so the
 * adapter must exist before the first rank list arrives; onViewCreated running before
 * onActivityCreated provides that. Views looked up by id are cached until the view is destroyed.
 */
package com.sysabex.carwashbusiness.ui.user.income;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.IncomeRank;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IncomeFragment extends Fragment implements BindingMarker {
    /**
     * Set by IncomeFragmentMembersInjector; createViewModel throws if it is still null when
     * onActivityCreated runs.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    private IncomeViewModel viewModel;
    /**
     * Created once and never replaced, because the adapter keeps this exact instance; the rank
     * list observer clears and refills it in place.
     */
    private ArrayList<IncomeRank> incomeList = new ArrayList();
    private IncomeAdapter adapter;
    private String type;
    /**
     * Maps view ids to views found under getView(); filled by findCachedViewById and emptied in
     * onDestroyView.
     */
    private HashMap _$_findViewCache;
    private View rootView;

    public static final Companion Companion = new Companion(null);

    private final IncomeViewModel createViewModel() {
        Fragment fragment = (Fragment) this;
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if (this.viewModelFactory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("factory");
        }

        // Scoped to this fragment, so repeated calls during the fragment's life return the same
        // IncomeViewModel instead of a fresh one.
        ViewModel model = ViewModelProviders.of(fragment, factory).get(IncomeViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th…omeViewModel::class.java)");
        return (IncomeViewModel) model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_income, container, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…income, container, false)");
        // Kept for setupRecyclerView, which reaches the list through this field rather than
        // through getView().
        this.rootView = view;
        View root = this.rootView;
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated, so the adapter is in place before any observer can fire.
        this.setupRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IncomeViewModel incomeViewModel = this.createViewModel();
        Observer networkStateObserver = new Observer() {
            @Override
            public void onChanged(Object value) {
                this.renderState((NetworkState) value);
            }

            private void renderState(NetworkState networkState) {
                String message;
                // Goes through the view cache, which returns null when getView() is null; the
                // observer is tied to the view lifecycle, so it is detached once the view is
                // destroyed.
                ProgressBar progressBar = (ProgressBar) IncomeFragment.this.findCachedViewById(R.id.progressBar);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
                boolean running = false;
                // A null state counts as not running, so the progress bar is hidden.
                if ((networkState != null ? networkState.getStatus() : null) == Status.RUNNING) {
                    running = true;
                }

                byte visibility;
                if (running) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }

                progressBar.setVisibility(visibility);
                // Only FAILED shows a toast; a null message becomes an empty toast text.
                if ((networkState != null ? networkState.getStatus() : null) == Status.FAILED) {
                    message = networkState.getMsg();
                    if (networkState.getMsg() == null) {
                        message = "";
                    }

                    CharSequence text = (CharSequence) message;
                    FragmentActivity activity = IncomeFragment.this.requireActivity();
                    Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                    Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
                    toast.show();
                    Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(\u2026         show()\n        }");
                }

            }
        };
        // Bound to the view lifecycle owner so the observer is removed when the view is destroyed,
        // together with the cached views it reads.
        incomeViewModel.getNetworkState().observe(getViewLifecycleOwner(), (Observer<NetworkState>) networkStateObserver);
        Observer rankListObserver = new Observer() {

            private void renderRankList(List<? extends IncomeRank> rankList) {
                // A non-empty list replaces incomeList in place and redraws; a null or empty list
                // shows the no-data text but leaves any earlier rows on screen.
                if (rankList != null && !rankList.isEmpty()) {
                    TextView noDataView = (TextView) IncomeFragment.this.findCachedViewById(R.id.noDataTv);
                    Intrinsics.checkExpressionValueIsNotNull(noDataView, "noDataTv");
                    noDataView.setVisibility(View.GONE);
                    // Clearing first keeps rows from an earlier result out of the new ranking; the
                    // adapter sees the change through the shared list once notifyDataSetChanged is
                    // called.
                    incomeList.clear();
                    incomeList.addAll(rankList);
                    adapter.notifyDataSetChanged();
                } else {
                    TextView noDataView = (TextView) IncomeFragment.this.findCachedViewById(R.id.noDataTv);
                    Intrinsics.checkExpressionValueIsNotNull(noDataView, "noDataTv");
                    noDataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onChanged(Object value) {
                this.renderRankList((List<? extends IncomeRank>) value);
            }

        };
        incomeViewModel.getRankList().observe(getViewLifecycleOwner(), (Observer<List<IncomeRank>>) rankListObserver);
        this.viewModel = incomeViewModel;
        Bundle arguments = getArguments();
        String incomeType;
        // Missing arguments or a missing incomeType key fall back to "total"; newInstance is what
        // normally sets this key.
        if (arguments == null || (incomeType = arguments.getString("incomeType")) == null) {
            incomeType = "total";
        }
        this.type = incomeType;
        IncomeViewModel currentViewModel = this.viewModel;
        if (currentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        String currentType = this.type;
        if (currentType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mType");
        }
        // Starts the request only after both observers are attached and the type is known.
        currentViewModel.loadRankList(currentType);
    }

    private final void setupRecyclerView() {
        View root = this.rootView;
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        ((RecyclerView) root.findViewById(R.id.list)).setHasFixedSize(true);
        root = this.rootView;
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        Context context = root.getContext();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        root = this.rootView;
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        RecyclerView listView = (RecyclerView) root.findViewById(R.id.list);
        Intrinsics.checkExpressionValueIsNotNull(listView, "rootView.list");
        listView.setLayoutManager((android.support.v7.widget.RecyclerView.LayoutManager) manager);
        root = this.rootView;
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        context = root.getContext();
        // Orientation 1 is vertical, matching the LinearLayoutManager default, so dividers run
        // horizontally between rows.
        android.support.v7.widget.DividerItemDecoration itemDecoration = new android.support.v7.widget.DividerItemDecoration(context, 1);
        root = this.rootView;
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        // A missing drawable throws here instead of producing a list without dividers.
        Drawable divider = ContextCompat.getDrawable(root.getContext(), R.drawable.income_line);
        if (divider == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(divider, "ContextCompat.getDrawabl…R.drawable.income_line)!!");
        // Insets the divider by 36 pixels on the left and right so it does not span the full
        // width.
        itemDecoration.setDrawable((Drawable) (new InsetDrawable(divider, 36, 0, 36, 0)));
        root = this.rootView;
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        ((RecyclerView) root.findViewById(R.id.list)).addItemDecoration((android.support.v7.widget.RecyclerView.ItemDecoration) itemDecoration);
        this.adapter = new IncomeAdapter();
        IncomeAdapter incomeAdapter = this.adapter;
        if (this.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        // Hands over the same list object that the rank list observer refills later.
        incomeAdapter.setIncomeList(this.incomeList);
        root = this.rootView;
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rootView.list");
        IncomeAdapter listAdapter = this.adapter;
        if (this.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        recyclerView.setAdapter((android.support.v7.widget.RecyclerView.Adapter) listAdapter);
    }

    /**
     * Returns null when the fragment has no view; otherwise it searches for the view once and
     * serves it from the cache afterwards. A lookup that finds nothing is stored as null and is
     * searched again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops the next view hierarchy from receiving views that belonged to the
        // destroyed one.
        this.clearViewCache();
    }

    public static final class Companion {
        /**
         * Stores the type under incomeType, the key onActivityCreated reads back.
         */
        public final IncomeFragment newInstance(String type) {
            Intrinsics.checkParameterIsNotNull(type, "type");
            IncomeFragment fragment = new IncomeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("incomeType", type);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
