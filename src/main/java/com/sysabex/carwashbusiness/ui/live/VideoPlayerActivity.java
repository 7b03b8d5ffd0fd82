/*
 * A full-screen host for LivePlayerFragment. It reads the video path and type from the launching
 * intent and adds the player into the container layout.
 */
package com.sysabex.carwashbusiness.ui.live;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.sysabex.carwashbusiness.R;

public class VideoPlayerActivity extends AppCompatActivity{
    public static final String EXTRA_VIDEO_PATH = "extra_path";
    public static final String EXTRA_VIDEO_TYPE = "extra_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String path = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        // -1 marks a missing type. The video list screen sends 1.
        int type = getIntent().getIntExtra(EXTRA_VIDEO_TYPE, -1);

        // With no path, nothing is added and the container stays empty. On recreation, the
        // fragment manager restores the existing player instead.
        if (path != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, LivePlayerFragment.newInstance(path, type)).commit();
        }
    }
}
