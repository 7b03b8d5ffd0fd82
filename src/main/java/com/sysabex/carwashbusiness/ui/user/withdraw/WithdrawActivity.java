/*
 * Hosts either the withdrawal history or the withdraw form, chosen by the withdrawAccessType
 * intent extra, under a toolbar titled to match. It also supplies fragments with the injected
 * DispatchingAndroidInjector. The toolbar lookup goes through a small per-id view cache.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import java.util.HashMap;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

public final class WithdrawActivity extends AppCompatActivity implements HasSupportFragmentInjector {
    private HashMap _$_findViewCache;
    @Inject public DispatchingAndroidInjector<Fragment> injector;

    public DispatchingAndroidInjector<Fragment> getInjector() {
        return this.injector;
    }

    /**
     * Looks up each view id once and reuses the result; a null lookup is stored too, but it reads
     * back as null and is searched again next time.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_withdraw);
        // Access type 2 opens the withdrawal history, any other value the withdraw form.
        int withdrawAccessType = this.getIntent().getIntExtra("withdrawAccessType", 2);
        Toolbar toolbar = (Toolbar)this._$_findCachedViewById(R.id.toolbar);
        CharSequence title = (CharSequence)(withdrawAccessType == 2 ? "提现记录" : "提现");
        ActivityUtilsKt.setupToolbar(this, toolbar, title);
        // Runs only on first creation; after recreation the fragment manager brings back the
        // fragment it already held.
        if (savedInstanceState == null) {
            Fragment fragment = (Fragment)(withdrawAccessType == 2 ? DrawHistoryFragment.Companion.newInstance() : WithdrawFragment.Companion.newInstance());
            ActivityUtilsKt.addFragment(this, R.id.container, fragment);
        }

    }

    /**
     * Fragments asking for injection receive the injector field, which is set either by Dagger or
     * by ActivityInjectorSetter.
     */
    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return this.getInjector();
    }
}
