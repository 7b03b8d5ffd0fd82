/*
 * Hosts one auth detail screen. It reads the status, type and title extras that
 * Companion.createIntent puts in, sets the toolbar title, and on first creation adds a fragment to
 * R.id.frameContainer, chosen by status. As a HasSupportFragmentInjector it hands androidInjector
 * to its fragments, so that field must be set through AuthDetailsActivityInjector before any
 * fragment asks for injection. findCachedViewById keeps found views in viewCache to skip repeated
 * lookups.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.ui.user.auth.AuthFragment;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import java.util.HashMap;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

public final class AuthDetailsActivity extends AppCompatActivity implements HasSupportFragmentInjector {

    public static final AuthDetailsActivity.Companion Companion = new AuthDetailsActivity.Companion();
    @Inject
    public DispatchingAndroidInjector<Fragment> androidInjector;
    private HashMap viewCache;

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return this.getAndroidInjector();
    }

    public DispatchingAndroidInjector<Fragment> getAndroidInjector() {
        return this.androidInjector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authStatus = this.getIntent().getStringExtra("auth.detail.status");
        String authType = this.getIntent().getStringExtra("auth.detail.type");
        String title = this.getIntent().getStringExtra("auth.detail.title");
        // Must come before findCachedViewById, because until the layout is set the lookup cannot
        // find the toolbar.
        this.setContentView(R.layout.activity_auth_details);
        Toolbar toolbar = (Toolbar) this.findCachedViewById(R.id.toolbar);
        ActivityUtilsKt.setupToolbar(this, toolbar, title);
        // Statuses "2" and "-4" share the auth form, and "1" shows the expert details. A null or
        // any other status adds no fragment; after recreation the FragmentManager restores it.
        if (authStatus != null && savedInstanceState == null) {
            switch (authStatus) {
                case "2":
                case "-4":
                    AuthFragment.Companion authFragmentFactory = AuthFragment.Companion;
                    // The form receives all three extras, while the expert details fragment below
                    // gets only the type.
                    ActivityUtilsKt.addFragment(this, R.id.frameContainer, authFragmentFactory.newInstance(authType, authStatus, title));
                    break;
                case "1":
                    AuthExpertDetailsFragment.Factory expertFragmentFactory = AuthExpertDetailsFragment.Companion;
                    ActivityUtilsKt.addFragment(this, R.id.frameContainer, expertFragmentFactory.create(authType));
            }
        }

    }

    /**
     * Looks each id up with findViewById once and reuses the stored view afterwards. A null result
     * is stored too, but a null entry reads the same as a missing one, so the next call looks
     * again.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public static final class Companion {

        /**
         * These extra keys must match the ones onCreate reads, or the activity sees null for that
         * value.
         */
        public final Intent createIntent(Context context, String authStatus, String authType, String title) {
            Intent intent = new Intent(context, AuthDetailsActivity.class);
            intent.putExtra("auth.detail.status", authStatus);
            intent.putExtra("auth.detail.type", authType);
            intent.putExtra("auth.detail.title", title);
            return intent;
        }

        private Companion() {
        }
    }
}
