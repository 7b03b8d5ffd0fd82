/*
 * Shows a user's QR codes as swipeable pages and routes a fetched invite code to one page.
 * onCreate wires the toolbar and retry hook, obtains InviteCodeDisplayViewModel, observes its
 * QR-code list, list state and invite code, then requests the list. Each new list rebuilds the
 * pager and tabs. loadQrCode records a QrCodeFragment and requests that shop's invite code, which
 * the observer hands to the recorded fragment.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.QrCode;
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public final class InviteCodeDisplayActivity extends AppCompatActivity implements BindingMarker {
    /**
     * The last fragment passed to loadQrCode. It is null until then, so the invite-code observer
     * drops any code that arrives earlier.
     */
    private QrCodeFragment fragment;

    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    private InviteCodeDisplayViewModel viewModel;
    private HashMap viewCache;

    public static final QrCodeFragment getFragment(InviteCodeDisplayActivity activity) {
        return activity.fragment;
    }

    public static final void updateQrCodes(InviteCodeDisplayActivity activity, List<QrCode> qrCodes) {
        activity.setupPager(qrCodes);
    }

    public static final InviteCodeDisplayViewModel getViewModel(InviteCodeDisplayActivity activity) {
        return activity.viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code_display);

        Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar);
        ActivityUtilsKt.setupToolbar(this, toolbar, R.string.my_invite_code);
        setupRetryListener();

        InviteCodeDisplayViewModel model = obtainViewModel();
        model.getQrCodes().observe(this, new Observer<List<QrCode>>() {
            @Override
            public void onChanged(List<QrCode> qrCodes) {
                handleQrCodes(qrCodes);
            }

            private void handleQrCodes(List<QrCode> qrCodes) {

                updateQrCodes(InviteCodeDisplayActivity.this, qrCodes);
            }
        });
        model.getQrCodeNetworkState().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                handleNetworkState(networkState);
            }

            private void handleNetworkState(NetworkState state) {
                ((NetworkStateLayout) findCachedViewById(R.id.stateLyt)).updateState(state);
            }
        });
        model.getInviteCode().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String inviteCode) {
                handleInviteCode(inviteCode);
            }

            private void handleInviteCode(String inviteCode) {
                QrCodeFragment fragment = InviteCodeDisplayActivity.getFragment(InviteCodeDisplayActivity.this);
                if (fragment != null) {
                    fragment.setInviteCode(inviteCode);
                }
            }
        });
        // Assigned after the observers are wired. loadQrCode and the retry listener read this
        // field, so they must not run before this point.
        this.viewModel = model;
        viewModel.requestQrCodes("created");

    }


    /**
     * Each call replaces the target fragment, so every later invite code goes to the fragment
     * passed most recently.
     */
    public final void loadQrCode(String shopCode, QrCodeFragment frag) {
        this.fragment = frag;
        viewModel.requestInviteCode(shopCode);
    }

    private void setupRetryListener() {
        ((NetworkStateLayout) findCachedViewById(R.id.stateLyt)).setOnRetryListener((new NetworkStateLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // Read at retry time, so it sees the view model assigned later in onCreate.
                getViewModel(InviteCodeDisplayActivity.this).requestQrCodes("retry");
            }
        }));
    }

    private void setupPager(List<QrCode> qrCode) {
        // A null list yields no fragments. Otherwise there is one fragment per QrCode in list
        // order, matched by position with the list given to the adapter.
        ArrayList fragList = new ArrayList();
        if (qrCode != null) {
            for (QrCode code : qrCode) {
                fragList.add(QrCodeFragment.QrCodeFragmentFactory.newInstance(code));
            }

        }

        ViewPager viewpager = (ViewPager) findCachedViewById(R.id.viewpager);
        // Turning off clip-to-padding lets pages draw into the padding area. The padding and
        // margin values are raw pixels, not density-independent units, so the visible sliver
        // differs by screen density.
        viewpager.setClipToPadding(false);
        //set padding, user can see the left/right fragment
        viewpager.setPadding(64, 30, 64, 200);
        viewpager.setPageMargin(32);
        viewpager.setCurrentItem(2);
        // A fresh adapter replaces the previous pages on every list update, and the tab layout
        // rebuilds its tabs from it.
        viewpager.setAdapter(new QrCodePagerAdapter(getSupportFragmentManager(), qrCode, fragList));
        ((TabLayout) findCachedViewById(R.id.tabLyt)).setupWithViewPager(viewpager);
    }

    private InviteCodeDisplayViewModel obtainViewModel() {
        FragmentActivity activity = (FragmentActivity) this;
        ViewModelProvider.Factory factory = this.viewModelFactory;

        // Returns the same instance across configuration changes and creates it through the
        // injected factory only the first time. So viewModelFactory must be set before onCreate
        // runs.
        ViewModel model = ViewModelProviders.of(activity, factory).get(InviteCodeDisplayViewModel.class);
        return (InviteCodeDisplayViewModel) model;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mine_invite_code, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // item may be null, in which case itemId stays null and nothing is launched. The event is
        // always passed on to super.
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId == R.id.action_mine_invite_promotion) {
            AnkoInternals.internalStartActivity(this, MyPromotionActivity.class, new Pair[0]);
        }

        return super.onOptionsItemSelected(item);
    }

    // Looks views up by id once and caches them for later calls.
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A failed lookup stores null, which reads back as null, so ids not found are searched
        // again on the next call. Hits are kept for the activity's lifetime. Only valid after
        // setContentView.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
