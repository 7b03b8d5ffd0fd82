/*
 * Shows the user's wallet in one RecyclerView: a user-info row at position 0, the transaction
 * rows, and a footer row in the last position that shows paging state. onCreateView inflates the
 * layout and keeps it in rootView. onViewCreated builds the adapter, the endless-scroll listener
 * and the pull-to-refresh listener. onActivityCreated then gets the view model, ties each of its
 * LiveData streams to an adapter update, and starts the first loads. That order matters, because
 * the observers and loadPage use adapter and endlessRecyclerOnScrollListener, which exist only
 * after setupRecyclerView has run.
 */
package com.sysabex.carwashbusiness.ui.user.wallet;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.internals.AnkoInternals;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.model.Transaction;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.ui.components.EndlessScrollListener;
import com.sysabex.carwashbusiness.ui.user.income.IncomeActivity;
import com.sysabex.carwashbusiness.ui.user.withdraw.WithdrawActivity;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements BindingMarker. The factory field is filled from outside, for example by
 * WalletFragmentInjector, before createViewModel reads it.
 */
public final class WalletFragment extends Fragment implements BindingMarker {
  private HashMap _$_findViewCache;

  /**
   * Must be set by the time onActivityCreated runs, since createViewModel passes it to
   * ViewModelProviders.of.
   */
  @Inject
  public ViewModelProvider.Factory factory;

  public static final WalletFragment.Companion Companion = new WalletFragment.Companion((DefaultConstructorMarker) null);
  /**
   * Set in onCreateView. Every view lookup in this class goes through it.
   */
  private View rootView;
  /**
   * Created in setupRecyclerView. loadPage calls reset on it for page 1, so loadPage can only run
   * after setupRecyclerView.
   */
  private EndlessScrollListener endlessRecyclerOnScrollListener;
  /**
   * Assigned only after all observers are registered. The refresh listener and loadPage read it,
   * so they rely on onActivityCreated having finished.
   */
  private WalletViewModel mViewModel;
  private WalletAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Passes attachToRoot as false because the fragment machinery adds the returned view to the
    // container itself.
    View inflate = inflater.inflate(R.layout.fragment_wallet, container, false);
    this.rootView = inflate;
    inflate = this.rootView;

    return inflate;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Builds the adapter and the listeners here, before onActivityCreated registers observers that
    // call into them.
    this.setupRecyclerView();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Scoped to this fragment, so the same view model comes back when the view is recreated.
    WalletViewModel model = this.createViewModel();
    // Observers use the view's lifecycle owner. They stop when the view is destroyed and are not
    // stacked again when it is rebuilt.
    model.getNetworkState().observe(this.getViewLifecycleOwner(), new Observer<NetworkState>() {
      @Override
      public void onChanged(NetworkState networkState) {
        Status status;
        // A null state or a null status does nothing. Any status other than SUCCESS and FAILED
        // falls to the default branch and also does nothing.
        if(networkState != null) {
          status = networkState.getStatus();
        } else {
          status = null;
        }

        if(status != null) {
          switch(status) {
            // SUCCESS and FAILED stop the pull-to-refresh spinner. FAILED also shows a short toast
            // with the message, or empty text when the message is null.
            case SUCCESS:
              SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)WalletFragment.this.rootView.findViewById(R.id.refreshLyt);
              refreshLayout.setRefreshing(false);
              break;
            case FAILED:
              ((SwipeRefreshLayout)WalletFragment.this.rootView.findViewById(R.id.refreshLyt)).setRefreshing(false);
              String msg = networkState.getMsg();
              CharSequence text;
              if(msg != null) {
                text = (CharSequence)msg;
              } else {
                text = "";
              }

              // requireActivity throws if the fragment is not attached when the state arrives.
              FragmentActivity activity = WalletFragment.this.requireActivity();
              Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
              toast.show();
              break;
            default:
              break;
          }
        }

      }
    });
    model.getUserInfoLiveData().observe(this.getViewLifecycleOwner(), new Observer<UserInfo>() {
      @Override
      public void onChanged(UserInfo userInfo) {
        // Only position 0 shows user info, so only that row is rebound.
        WalletFragment.this.adapter.setUserInfo(userInfo);
        WalletFragment.this.adapter.notifyItemChanged(0);
      }
    });
    // Registers the shared UserAuthObserver instead of a new anonymous observer.
    model.getUserAuthLiveData().observe(this.getViewLifecycleOwner(), (Observer)UserAuthObserver.INSTANCE);
    model.getTransactionsLiveData().observe(this.getViewLifecycleOwner(), new Observer<List<Transaction>>() {
      @Override
      public void onChanged(List<Transaction> transactions) {
        // A null list is ignored. A non-null list replaces the adapter's transactions.
        if(transactions != null) {
          WalletFragment.this.adapter.replaceTransactions(transactions);
        }

      }
    });
    model.getPageState().observe(this.getViewLifecycleOwner(), new Observer<Integer>() {
      @Override
      public void onChanged(Integer pageState) {
        // A null page state falls back to footer mode 1. The footer is the last position, so
        // itemCount - 1 is rebound.
        WalletFragment.this.adapter.setFooterMode(pageState != null?pageState.intValue():1);
        WalletFragment.this.adapter.notifyItemChanged(WalletFragment.this.adapter.getItemCount() - 1);
      }
    });
    model.getEmptyState().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean emptyState) {
        // Runs on every emission, whatever the Boolean holds, including false or null.
        WalletFragment.this.adapter.clearTransactions();
      }
    });
    // Stored only here, after the observers above are in place.
    this.mViewModel = model;

    // Starts loading in this order: user info, auth, status, then the first transaction page.
    this.mViewModel.loadUserInfo();

    this.mViewModel.loadUserAuth();

    this.mViewModel.refreshUserStatus();
    // Going through loadPage(1) also resets the endless-scroll listener for a fresh list.
    this.loadPage(1);
  }

  private final WalletViewModel createViewModel() {
    Fragment fragment = (Fragment)this;
    ViewModelProvider.Factory factory = this.factory;

    // Uses the injected factory to build the view model the first time. Later calls for this
    // fragment return the stored instance.
    ViewModel viewModel = ViewModelProviders.of(fragment, factory).get(WalletViewModel.class);
    return (WalletViewModel)viewModel;
  }

  private final void setupRecyclerView() {
    Context context = this.rootView.getContext();
    // The same layout manager is also passed to the scroll listener below.
    LinearLayoutManager layoutManager = new LinearLayoutManager(context);

    RecyclerView walletList = (RecyclerView)this.rootView.findViewById(R.id.walletList);
    walletList.setLayoutManager(layoutManager);
    this.adapter = new WalletAdapter(null);

    // The draw-money action opens WithdrawActivity with withdrawAccessType 1. The history and
    // available-draw actions both pass 2.
    this.adapter.setOnDrawMoneyClick(new Function0<Unit>() {
      @Override
      public Unit invoke() {
        do_();
        return Unit.INSTANCE;
      }

      public final void do_() {
        // Each Pair becomes an intent extra when Anko starts the activity.
        Pair[] params = new Pair[]{TuplesKt.to("withdrawAccessType", Integer.valueOf(1))};
        FragmentActivity activity = WalletFragment.this.requireActivity();
        AnkoInternals.internalStartActivity(activity, WithdrawActivity.class, params);
      }
    });

    this.adapter.setOnDrawHistoryClick(new Function0<Unit>() {
      @Override
      public Unit invoke() {
        do_();
        return Unit.INSTANCE;
      }

      public final void do_() {
        Pair[] params = new Pair[]{TuplesKt.to("withdrawAccessType", Integer.valueOf(2))};
        FragmentActivity activity = WalletFragment.this.requireActivity();
        AnkoInternals.internalStartActivity(activity, WithdrawActivity.class, params);
      }
    });

    // Opens IncomeActivity with no extras.
    this.adapter.setOnAllMoneyLytClick(new Function0<Unit>() {
      @Override
      public Unit invoke() {
        do_();
        return Unit.INSTANCE;
      }

      public final void do_() {
        Pair[] params = new Pair[0];
        FragmentActivity activity = WalletFragment.this.requireActivity();
        AnkoInternals.internalStartActivity(activity, IncomeActivity.class, params);
      }
    });

    this.adapter.setOnAvailableDrawLytClick(new Function0<Unit>() {
      @Override
      public Unit invoke() {
        do_();
        return Unit.INSTANCE;
      }

      public final void do_() {
        Pair[] params = new Pair[]{TuplesKt.to("withdrawAccessType", Integer.valueOf(2))};
        FragmentActivity activity = WalletFragment.this.requireActivity();
        AnkoInternals.internalStartActivity(activity, WithdrawActivity.class, params);
      }
    });
    // onLoadMore receives the page number from the listener and forwards it to loadPage.
    this.endlessRecyclerOnScrollListener = (EndlessScrollListener)(new EndlessScrollListener(layoutManager) {
      @Override
      public void onLoadMore(int currentPage) {
        WalletFragment.this.loadPage(currentPage);
      }
    });

    // Looks up the same walletList view again to attach the adapter.
    RecyclerView adapterList = (RecyclerView)this.rootView.findViewById(R.id.walletList);
    adapterList.setAdapter(this.adapter);

    // The scroll listener goes on the same list, so scrolling near the end triggers the next page.
    RecyclerView scrollList = (RecyclerView)this.rootView.findViewById(R.id.walletList);
    scrollList.addOnScrollListener(this.endlessRecyclerOnScrollListener);

    ((SwipeRefreshLayout)this.rootView.findViewById(R.id.refreshLyt)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public final void onRefresh() {
        // Reloads page 1 and the user status. The spinner stops on the next SUCCESS or FAILED state.
        WalletFragment.this.loadPage(1);
        WalletFragment.this.mViewModel.refreshUserStatus();
      }
    });
  }

  /**
   * Page 1 means starting over, so the scroll listener's page count is reset first. For example,
   * loadPage(1) resets and then loads page 1, while loadPage(3) from scrolling only loads page 3.
   */
  private final void loadPage(int page) {
    if(page == 1) {
      this.endlessRecyclerOnScrollListener.reset();
    }

    this.mViewModel.loadTransactions(page);
  }

  /**
   * Clears the map only if it has been created, so a null cache is left alone.
   */
  public void clearViewCache() {
    if(this._$_findViewCache != null) {
      this._$_findViewCache.clear();
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the cache after the view is torn down, so no old views are kept.
    this.clearViewCache();
  }

  /**
   * Java-style static form of {@link Companion#newFragment()}, as Kotlin callers use it.
   */
  public static WalletFragment newFragment() {
    return Companion.newFragment();
  }

  /**
   * Holds the factory method. Its only constructors are a private one and one that takes a marker.
   */
  public static final class Companion {
    public final WalletFragment newFragment() {
      return new WalletFragment();
    }

    private Companion() {
    }

    /**
     * Ignores the marker argument and just calls the private constructor.
     */
    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
