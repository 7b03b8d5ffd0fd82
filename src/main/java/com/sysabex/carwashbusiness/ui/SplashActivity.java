/*
 * Launch screen that always starts the home screen and, on the first run, also starts the guide
 * screen above it, then closes itself. The first-run check reads a boolean from the injected
 * preferences, so injection must happen before onCreate runs. The flag is set to false as soon as
 * it is seen, so the guide opens only once.
 */
package com.sysabex.carwashbusiness.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.ui.home.GuildActivity;
import com.sysabex.carwashbusiness.ui.home.HomeRootActivity;
import com.sysabex.carwashbusiness.util.activity.PreferenceHelper;

import javax.inject.Inject;

import kotlin.Pair;
import org.jetbrains.anko.internals.AnkoInternals;

public final class SplashActivity extends AppCompatActivity implements BindingMarker {
    @Inject
    public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Home is started first so that the guide, when it is started, sits above it and going
        // back from the guide shows home.
        AnkoInternals.internalStartActivity(this, HomeRootActivity.class, new Pair[0]);
        openGuideIfFirstLoad();
        // Finishing takes the splash off the back stack, so Back never returns to it.
        finish();
    }

    private void openGuideIfFirstLoad() {
        if (preferences.getBoolean("PREF_FIRST_LOAD_V2", true)) {
            SharedPreferences.Editor editor = preferences.edit();
            PreferenceHelper.put(editor, new Pair<>("PREF_FIRST_LOAD_V2", false));
            editor.apply();
            AnkoInternals.internalStartActivity(this, GuildActivity.class, new Pair[0]);
        }
    }
}
