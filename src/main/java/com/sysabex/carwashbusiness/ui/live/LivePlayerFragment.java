/*
 * Plays a live stream or an on-demand video through an NELivePlayer drawn onto a SurfaceView, with
 * play/pause, elapsed and total time labels, a seek bar and JPEG snapshots. onCreate reads the URL
 * and type from the arguments. onActivityCreated builds the player before it registers the surface
 * callback, so surfaceCreated can give the player its display, set the data source and call
 * prepareAsync. onPrepared sets the shared prepared flag and starts playback; togglePlay, onPause
 * and onResume act only after that flag is true. A once-per-second position callback updates the
 * time label and, for on-demand video, the seek bar, and onDetach tears everything down.
 */
package com.sysabex.carwashbusiness.ui.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.sysabex.carwashbusiness.R;
import com.netease.neliveplayer.sdk.NEDefinitionData;
import com.netease.neliveplayer.sdk.NELivePlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LivePlayerFragment extends Fragment {

    private static final String TAG = "f";
    /**
     * Request code that onRequestPermissionsResult checks before taking a snapshot; any other code
     * goes to the superclass.
     */
    private final static int REQ_SNAP = 99;

    private View rootView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView playButton;
    private ProgressBar progressBar;
    private SeekBar seekBar;
    private NELivePlayer mPlayer;
    private SurfaceView surfaceView;
    /**
     * Used only when the fragment has no arguments bundle; otherwise onCreate replaces it with the
     * passed path.
     */
    private String videoUrl = "http://vodsoumffti.vod.126.net/vodsoumffti/1f1612e22651465ea77892987670942a_1522045519438_1522045871193_288885730-00000.mp4";
    private int playType = 1; //0 直播、1 点播
    private boolean autoStart = true;
    /**
     * Set only in onPrepared and cleared in initPlayer, so no playback call in this class reaches
     * a player that has not finished preparing.
     */
    private boolean prepared = false;
    /**
     * Records whether playback was last started here; onPlayClick passes it to togglePlay to
     * choose between pause and start.
     */
    private boolean isPlay = false;

    /**
     * None of these callbacks seeks the player; for a live stream (type 0) the touch-start handler
     * returns at once.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (playType == 0) return;  //直播  

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Stores the path and type under the keys that onCreate reads back, so they are kept if the
     * system re-creates the fragment.
     */
    public static LivePlayerFragment newInstance(String path, int type) {
        Bundle args = new Bundle();
        args.putString("extra_path", path);
        args.putInt("extra_type", type);
        LivePlayerFragment fragment = new LivePlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString returns null if the key is missing, and that null later reaches
            // setDataSource; getInt falls back to 0, the live type.
            videoUrl = getArguments().getString("extra_path");
            playType = getArguments().getInt("extra_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_player, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The player must exist before the surface callback is added, because surfaceCreated calls
        // mPlayer.setDisplay at once.
        initPlayer();
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceview);
        // Keeps the screen on while this surface is shown, so playback is not cut off by screen
        // timeout.
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(surfaceCallback);
        currentTimeView = (TextView) rootView.findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) rootView.findViewById(R.id.tv_total_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        currentTimeView.setText("00:00");
        totalTimeView.setText("00:00");
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * This runs before onActivityCreated, so playButton and progressBar are bound before the
     * player is created and can fire callbacks.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        playButton = (ImageView) view.findViewById(R.id.action_play);
        setupListeners();
    }

    private void setupListeners() {
        rootView.findViewById(R.id.action_back).setOnClickListener(this::onBackClick);
        playButton.setOnClickListener(this::onPlayClick);
    }

    private void onBackClick(View v) {
        getActivity().onBackPressed();
    }

    /**
     * When isPlay is true the button pauses playback; when it is false the button starts it.
     */
    private void onPlayClick(View v) {
        togglePlay(isPlay);
    }

    /**
     * Releases any earlier player and clears prepared so a new instance is never treated as ready.
     * Live streams get buffer strategy 1 and on-demand video gets 3. Autoplay is off because
     * onPrepared starts playback itself, and the position listener is registered with a 1000 ms
     * interval.
     */
    private void initPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        prepared = false;
        mPlayer = NELivePlayer.create(getContext().getApplicationContext());
        if (playType == 0) {
            mPlayer.setBufferStrategy(1);
        } else {
            mPlayer.setBufferStrategy(3);
        }
        mPlayer.setShouldAutoplay(false);
        mPlayer.setHardwareDecoder(false);
        mPlayer.setAutoSwitchDefinition(true);
        mPlayer.setOnPreparedListener(preparedListener);
        mPlayer.setOnCompletionListener(completionListener);
        mPlayer.setOnBufferingUpdateListener(bufferingListener);
        mPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mPlayer.setOnErrorListener(errorListener);
        mPlayer.setOnInfoListener(infoListener);
        mPlayer.setOnVideoParseErrorListener(parseErrorListener);
        mPlayer.setOnDefinitionListener(definitionListener);
        mPlayer.setOnCurrentRealTimeListener(1 * 1000, realTimeListener);
    }

    /**
     * Does nothing until prepared. It pauses only when the caller passes true and the player
     * reports that it is playing. In every other case it starts playback, including when isPlay is
     * true but the player has already stopped.
     */
    public void togglePlay(boolean isPlay) {
        if (!prepared)
            return;
        if (isPlay && mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            this.isPlay = false;
            playButton.setImageResource(R.drawable.livetelecast_pause);
            Toast.makeText(getContext(), "暂停播放", Toast.LENGTH_SHORT).show();
        } else if (mPlayer != null) {
            mPlayer.start();
            this.isPlay = true;
            playButton.setImageResource(R.drawable.livetelecast_play);
        }
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "surfaceCreated....." + holder);
            // The display is taken from surfaceView's holder, the same holder whose creation
            // triggered this callback.
            mPlayer.setDisplay(surfaceView.getHolder());

            // 注意此处调用的是run()，prepare直接在UI线程进行
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // A false return is only logged; prepareAsync still runs afterwards.
                        boolean ret = mPlayer.setDataSource(videoUrl);
                        Log.i(TAG, "setDataSource>>>" + ret);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The spinner is hidden and a failure toast shown. Because run() executes
                        // on the calling thread, these view calls happen on the UI thread.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "播放失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 准备
                    mPlayer.prepareAsync();

                }
            }.run();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        // The surface being destroyed does not touch the player; the player is released only in
        // onDetach.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    /**
     * Starts playback directly because autoplay was turned off in initPlayer. A duration of 0 or
     * less leaves the total label at its initial 00:00.
     */
    NELivePlayer.OnPreparedListener preparedListener = new NELivePlayer.OnPreparedListener() {
        @Override
        public void onPrepared(NELivePlayer neLivePlayer) {
            Log.i(TAG, "onPrepared..........");
            prepared = true;
            mPlayer.start();
            long total = mPlayer.getDuration();
            if (total > 0) {
                totalTimeView.setText(formatTime(total));
            }
            isPlay = true;
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), "开始播放", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shows a live-ended or playback-ended message depending on the type; confirming it leaves the
     * screen through the activity's back handling.
     */
    NELivePlayer.OnCompletionListener completionListener = new NELivePlayer.OnCompletionListener() {
        @Override
        public void onCompletion(NELivePlayer neLivePlayer) {
            Log.i(TAG, "onCompletion..........");
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage((playType == 0) ? "直播结束" : "播放结束");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().onBackPressed();
                }
            });
            builder.show();
        }
    };

    NELivePlayer.OnBufferingUpdateListener bufferingListener = new NELivePlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(NELivePlayer neLivePlayer, int i) {
            Log.i(TAG, "onBufferingUpdate.........." + i);
        }
    };

    NELivePlayer.OnVideoSizeChangedListener videoSizeListener = new NELivePlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(NELivePlayer neLivePlayer, int i, int i1, int i2, int i3) {
            Log.i(TAG, "onVideoSizeChanged.........." + i + ":::" + i1 + ":::" + i2 + ":::" + i3);
        }
    };

    /**
     * Errors and info events are only logged, and the listeners return false to the player.
     */
    NELivePlayer.OnErrorListener errorListener = new NELivePlayer.OnErrorListener() {
        @Override
        public boolean onError(NELivePlayer neLivePlayer, int i, int i1) {
            Log.i(TAG, "onError.........." + i + ":::" + i1);
            return false;
        }
    };

    NELivePlayer.OnInfoListener infoListener = new NELivePlayer.OnInfoListener() {
        @Override
        public boolean onInfo(NELivePlayer neLivePlayer, int i, int i1) {
            Log.i(TAG, "onInfo.........." + i + ":::" + i1);
            return false;
        }
    };

    NELivePlayer.OnVideoParseErrorListener parseErrorListener = new NELivePlayer.OnVideoParseErrorListener() {
        @Override
        public void onVideoParseError(NELivePlayer neLivePlayer) {
            Log.i(TAG, "onVideoParseError..........");
        }
    };

    NELivePlayer.OnDefinitionListener definitionListener = new NELivePlayer.OnDefinitionListener() {
        @Override
        public void onParseDefinition(List<NEDefinitionData> list) {
            // Each parsed definition is only logged; no definition is chosen here, since automatic
            // switching was enabled in initPlayer.
            for (NEDefinitionData data : list) {
                Log.i(TAG, "onParseDefinition" + data.definitionType);
                boolean isUse = data.isUse;
            }
        }

        @Override
        public void onAutoSwitchDefinition(NEDefinitionData.DefinitionType definitionType) {
            Log.i(TAG, "onAutoSwitchDefinition" + definitionType);
        }
    };

    NELivePlayer.OnCurrentRealTimeListener realTimeListener = new NELivePlayer.OnCurrentRealTimeListener() {
        @Override
        public void onCurrentRealTime(long l) {
            // Posts to the main looper because updateProgress changes views, which Android allows
            // only on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> updateProgress(l));
        }

        // For on-demand video (type 1) the progress is position × 1000 / duration, giving a value
        // per thousand. For example, 45,000 ms into a 180,000 ms video gives 45,000,000 / 180,000
        // = 250. A duration of 0 throws ArithmeticException, which the catch logs, and the seek
        // bar is left unchanged.
        private void updateProgress(long millSec) {
            Log.i(TAG, "onCurrentRealTime>>>>" + millSec);
            currentTimeView.setText(formatTime(millSec));
            if (playType == 1) {
                millSec = millSec * 1000;
                try {
                    long progress = millSec / mPlayer.getDuration();
                    Log.i(TAG, "进度>>>>" + progress);
                    seekBar.setProgress((int) progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Captures the frame and writes the file on the io scheduler, then delivers the result on the
     * main thread. Emitting true means the JPEG was written and the media scanner notified; false
     * means getSnapshot failed. Any IO exception goes to onError and is shown as a failure toast.
     * The empty handlers in subscribe stop errors already handled in doOnError from reaching
     * RxJava's global error handler.
     */
    private void captureSnapshot() {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            // 创建与视频尺寸相同的位图
            Bitmap bitmap = Bitmap.createBitmap(mPlayer.getVideoWidth(), mPlayer.getVideoHeight(), Bitmap.Config.ARGB_8888);
            // 调用SDK的截图方法传入新创建的位图对象
            if (mPlayer.getSnapshot(bitmap)) {
                // 截文件保存到本地的目录
                String parentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                // The file name uses a timestamp to the second. Two snapshots in the same second
                // map to the same path: createNewFile then returns false without throwing, and the
                // stream overwrites the earlier file.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
                String date = format.format(new Date());
                String path = parentPath + File.separator + "Screenshots_" + date + ".jpg";
                File file = new File(path);
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e.onError(e1);
                    return;
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // JPEG quality 100 is the highest the compressor accepts.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    // 将添加的文件显示到系统相册
                    getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                    e.onNext(Boolean.valueOf(true));
                } catch (FileNotFoundException e1) {
                    e.onError(e1);
                } catch (IOException e1) {
                    e.onError(e1);
                } finally {
                    // The stream is closed again here so it is also released on the error paths;
                    // closing a FileOutputStream that is already closed has no effect.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } else {
                e.onNext(Boolean.valueOf(false));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<Boolean>) aBoolean -> showSnapshotResult(aBoolean))
                .doOnError((Consumer<Throwable>) throwable -> showSnapshotError(throwable))
                .subscribe(aBoolean -> { }, throwable -> { });
    }

    /**
     * Reached through doOnError for any exception raised while creating or writing the snapshot
     * file.
     */
    private void showSnapshotError(Throwable throwable) throws Exception {
        Toast.makeText(getContext(), "截图失败", Toast.LENGTH_SHORT).show();
    }


    /**
     * Shows success for true and failure for false, the case where the SDK could not fill the
     * bitmap.
     */
    private void showSnapshotResult(Boolean aBoolean) throws Exception {
        Toast.makeText(getContext(), aBoolean ? "已截图" : "截图失败", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The snapshot runs only when the first result is granted; an empty result array counts as
        // a denial.
        if (requestCode == REQ_SNAP) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureSnapshot();
            } else {
                Toast.makeText(getContext(), "你没有授予APP对手机储存读取/写入的权限,无法截图", Toast.LENGTH_SHORT).show();
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Pauses the player without changing isPlay or the button icon, so onResume can restart
     * playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null && prepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Starts playback whenever the player is prepared and not playing, whatever state the user
     * left it in, and sets the button and isPlay to match.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPlayer != null && prepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            isPlay = true;
            playButton.setImageResource(R.drawable.livetelecast_play);
        }
    }

    /**
     * Stops, resets and releases the player, then removes the surface callback and releases the
     * surface. mPlayer is set to null, so the null checks in togglePlay, onPause and onResume skip
     * it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mPlayer.stop();
        mPlayer.reset();
        mPlayer.release();
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceView.getHolder().getSurface().release();
        mPlayer = null;
    }

    /**
     * Rounds to the nearest second by adding 0.5 before truncating: 90,600 ms gives 91 s, shown as
     * 00:01:31. Hours do not wrap, so 3,725,000 ms gives 3725 s, shown as 01:02:05.
     */
    private static String formatTime(long millSec) {
        int seconds = (int) (millSec * 1.0 / 1000 + 0.5);
        int second = seconds % 60;
        int minute = seconds / 60 % 60;
        int hour = seconds / 3600;
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second).toString();
    }

}
