/*
 * Hosts the wash process screen. It reads processWashType, appointmentId and startTime from the
 * launching Intent and styles the toolbar and background by wash type. On first creation it
 * installs WashProcessFragment for type 1 or CompleteWashFragment for any other value. It exposes
 * the injected fragment injector through HasSupportFragmentInjector so its fragments can be
 * injected. washType must be set before setupToolbar runs, because every toolbar choice branches
 * on it.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import java.util.HashMap;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;
import kotlin.jvm.internal.Intrinsics;

public final class CarWashProcessActivity extends AppCompatActivity implements HasSupportFragmentInjector {
    @Inject
    public DispatchingAndroidInjector<Fragment> injector;
    /**
     * Type 1 selects the start screen; any other value selects the completion flow. The field is
     * overwritten from the Intent in onCreate.
     */
    private int washType = 1;
    /**
     * Lazily created map from view id to view, filled by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return getInjector();
    }

    /**
     * Throws if injection has not yet assigned the field, rather than returning null to fragments.
     */
    public DispatchingAndroidInjector<Fragment> getInjector() {
        DispatchingAndroidInjector<Fragment> fragmentInjector = this.injector;
        if (fragmentInjector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("injector");
        }

        return fragmentInjector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtilsKt.setTranslucentStatusBar(this);
        this.washType = this.getIntent().getIntExtra("processWashType", 1);
        long appointmentId = this.getIntent().getLongExtra("appointmentId", 0L);
        // If the Intent carries no start time, the current time is used, so the completion
        // fragment times from the moment this screen opens.
        long startTime = this.getIntent().getLongExtra("startTime", System.currentTimeMillis());
        this.setContentView(R.layout.activity_washing_process);
        this.setupToolbar();
        AppCompatImageView washBg = (AppCompatImageView)this._$_findCachedViewById(R.id.washBg);
        Intrinsics.checkExpressionValueIsNotNull(washBg, "washBg");
        // 0 is View.VISIBLE and 8 is View.GONE, so the background image shows only for type 1.
        washBg.setVisibility(this.washType == 1 ? 0 : 8);
        // Only on first creation: after a configuration change the fragment manager restores the
        // existing fragment, and replacing it again would discard its state. commitNow attaches it
        // before onCreate returns.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().replace(R.id.container, this.washType == 1 ? (Fragment)WashProcessFragment.Companion.newInstance(appointmentId) : (Fragment)CompleteWashFragment.Companion.newInstance(appointmentId, startTime)).commitNow();
        }

    }

    /**
     * Type 1 uses the dark back icon with a white title; other types use the white icon with a
     * dark #222222 title. The title text is also chosen by type.
     */
    private final void setupToolbar() {
        ((Toolbar)this._$_findCachedViewById(R.id.toolbar)).setNavigationIcon(this.washType == 1 ? R.drawable.ic_keyboard_backspace_dark : R.drawable.ic_keyboard_backspace_white);
        this.setSupportActionBar((Toolbar)this._$_findCachedViewById(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle((CharSequence)(this.washType == 1 ? "开始服务" : "服务中"));
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ((Toolbar)this._$_findCachedViewById(R.id.toolbar)).setNavigationOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The toolbar's back arrow behaves like the system back button.
                CarWashProcessActivity.this.onBackPressed();
            }
        }));
        ((Toolbar)this._$_findCachedViewById(R.id.toolbar)).setTitleTextColor(this.washType == 1 ? Color.WHITE : Color.parseColor("#222222"));
    }

    /**
     * Looks the id up in the cache first and calls findViewById only on a miss. A view that is not
     * found is stored as null and is searched again on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }
}
