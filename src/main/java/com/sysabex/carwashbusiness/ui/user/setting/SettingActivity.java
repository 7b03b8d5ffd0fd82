/*
 * Builds the settings screen's two rows, each opening its own activity, and the logout button. The
 * stored user is observed so logout knows whose push alias to drop. Logout disables the button,
 * asks the server to end the session, and on success or error alike runs signOut, which clears the
 * token, removes the alias and finishes. Pending calls are disposed in onDestroy.
 */
package com.sysabex.carwashbusiness.ui.user.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.repository.UserRepository;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;
import com.umeng.message.PushAgent;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * Settings: about, contact us, and log out.
 */
public final class SettingActivity extends AppCompatActivity implements BindingMarker
{
    @Inject
    public SharedPreferences preferences;

    @Inject
    public UserRepository userRepository;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityUtilsKt.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar), R.string.setting);
        LinearLayout itemContainer = findViewById(R.id.itemContainer);
        String[] items = new String[]{getString(R.string.about), getString(R.string.contact_us)};
        for (int index = 0; index < items.length; index++)
        {
            View itemView = getLayoutInflater().inflate(R.layout.about_item, itemContainer, false);
            ((AppCompatTextView) itemView.findViewById(R.id.itemText)).setText(items[index]);
            // Index 0 opens the about screen and every other index the contact screen, so a new
            // row needs its own target here.
            final Class<? extends Activity> target = index == 0 ? AboutUsActivity.class : ContactActivity.class;
            // Starts the target with no extras.
            itemView.setOnClickListener(v -> AnkoInternals.internalStartActivity(this, target, new Pair[0]));
            itemContainer.addView(itemView);
        }
        // The stored user gives the push alias that the login set.
        userRepository.getUserLiveData().observe(this, it -> user = it);
        findViewById(R.id.logoutBtn).setOnClickListener(v -> logout());
    }

    /**
     * Ends the session on the server, then drops the token and the push alias whatever the server
     * answered, so the home screen shows the login entry again.
     */
    private void logout()
    {
        // Disabled so a second tap cannot send another logout while one is pending; it is never
        // re-enabled because signOut finishes the activity.
        findViewById(R.id.logoutBtn).setEnabled(false);
        disposables.add(userRepository.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> signOut(), error -> signOut()));
    }

    private void signOut()
    {
        preferences.edit().remove("token").apply();
        // If the stored user has not been delivered yet, the token is still removed but the alias
        // stays.
        if (user != null)
        {
            // The alias is keyed by the user's phone under a fixed alias type; the outcome
            // callback is ignored.
            PushAgent.getInstance(this).deleteAlias(user.getPhone(), "Washcar_B_Push_AliasType", (isSuccess, message) -> { });
        }
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing disposes a pending logout, so signOut does not run if the screen is destroyed
        // before the server answers.
        disposables.clear();
    }
}
