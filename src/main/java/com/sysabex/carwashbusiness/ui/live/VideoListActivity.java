/*
 * Hosts a full-screen screen that lists the videos of one appointment. It reads the appointment id
 * from the launching intent and adds a VideoListFragment for it into the shared container layout.
 * It also hands Dagger's dispatching injector to any support fragment that asks for one.
 */
package com.sysabex.carwashbusiness.ui.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.sysabex.carwashbusiness.R;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

public class VideoListActivity extends AppCompatActivity implements HasSupportFragmentInjector{
    @Inject
     DispatchingAndroidInjector<Fragment> fragmentInjector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A missing extra yields 0, which is passed on unchanged to the fragment.
        long appointmentId = getIntent().getLongExtra(VideoListFragment.EXTRA_APPOINTMENTID, 0);

        // On recreation the fragment manager restores the fragment it already holds, so adding
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, VideoListFragment.newInstance(appointmentId)).commit();
        }
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }
}
