/*
 * Hosts the authentication screens. It sets the layout and toolbar, then on first creation adds
 * the list fragment into the container. It also serves as the Dagger injector source for its
 * support fragments. View lookups go through a lazily built id-to-view cache.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.ui.user.auth2.AuthListFragment;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import org.jetbrains.anko.AnkoLogger;

import java.util.HashMap;

import javax.inject.Inject;

public final class AuthActivity extends AppCompatActivity implements HasSupportFragmentInjector, AnkoLogger {
    @Inject
    public DispatchingAndroidInjector<Fragment> injector;
    private HashMap viewCache;

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        // Fragments ask for this when they are injected, so the injector field must already be
        // filled by the time they attach.
        return getInjector();
    }

    @Override
    public String getLoggerTag() {
        return AnkoLogger.DefaultImpls.getLoggerTag(this);
    }

    public DispatchingAndroidInjector<Fragment> getInjector() {
        DispatchingAndroidInjector<Fragment> result = this.injector;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        // This must run after setContentView, or the lookup finds no toolbar.
        Toolbar toolbar = (Toolbar) findCachedView(R.id.toolbar);
        ActivityUtilsKt.setupToolbar(this, toolbar, R.string.wash_auth);
        // On recreation the FragmentManager restores the fragment on its own, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null)
            ActivityUtilsKt.addFragment(this, R.id.container, (Fragment) AuthListFragment.Companion.newInstance());
    }

    // Looks up a view by id, caching the result for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) this.viewCache = new HashMap();
        View view = (View) this.viewCache.get(id);
        // A missing id is stored as null but still reads as a miss, so findViewById runs again on
        // every call for that id.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
