/*
 * Stand-in for the Netease player (com.netease.neliveplayer.sdk.NELivePlayer), which no registry
 * serves here. Only the members the app calls, written from its caller (LivePlayerFragment).
 * The SDK's decoder and renderer can't be had, so this "player" draws nothing: it takes the data
 * source, prepares, and keeps a playback clock that advances with real time while started
 * (pause, start, seekTo, stop, reset, release), reporting to the registered listeners on the
 * main thread: prepared, video size, the current position every interval, and completion when
 * the position reaches the duration.
 * The duration (and video size) come from the media's own metadata, read with Android's
 * MediaMetadataRetriever during prepareAsync; when that can't be read within 5 s (live streams,
 * unreachable URLs) the duration is a fixed 30 s. getSnapshot draws the frame at the current
 * position from the same retriever, when it has one.
 */
package com.netease.neliveplayer.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class NELivePlayer {
    /** Duration used when the media's metadata can't be read. */
    private static final long FALLBACK_DURATION_MS = 30000L;
    private static final long METADATA_TIMEOUT_MS = 5000L;

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(NELivePlayer player, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NELivePlayer player, int width, int height, int sarNum, int sarDen);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(NELivePlayer player, int what, int extra);
    }

    public interface OnVideoParseErrorListener {
        void onVideoParseError(NELivePlayer player);
    }

    public interface OnDefinitionListener {
        void onParseDefinition(List<NEDefinitionData> definitions);

        void onAutoSwitchDefinition(NEDefinitionData.DefinitionType definitionType);
    }

    public interface OnCurrentRealTimeListener {
        void onCurrentRealTime(long currentPositionMs);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnVideoParseErrorListener parseErrorListener;
    private OnDefinitionListener definitionListener;
    private OnCurrentRealTimeListener realTimeListener;
    private long realTimeInterval = 1000L;
    private boolean shouldAutoplay = true;
    private int bufferStrategy;
    private boolean hardwareDecoder;
    private boolean autoSwitchDefinition;
    private SurfaceHolder display;

    private String dataSource;
    private MediaMetadataRetriever retriever;
    /** Counts prepares; results of an older prepare (after reset) are dropped. */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    /** Position when the clock last stopped or was set. */
    private long basePosition;
    /** elapsedRealtime when playing last started. */
    private long startedAt;

    private final Runnable reportPosition = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            if (realTimeListener != null) realTimeListener.onCurrentRealTime(getCurrentPosition());
            main.postDelayed(this, realTimeInterval);
        }
    };

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            stopClock();
            basePosition = duration;
            if (realTimeListener != null) realTimeListener.onCurrentRealTime(duration);
            if (completionListener != null) completionListener.onCompletion(NELivePlayer.this);
        }
    };

    private NELivePlayer() {
    }

    public static NELivePlayer create(Context context) {
        return new NELivePlayer();
    }

    public void setBufferStrategy(int strategy) {
        bufferStrategy = strategy;
    }

    /** true: start playing as soon as prepared. */
    public void setShouldAutoplay(boolean autoplay) {
        shouldAutoplay = autoplay;
    }

    public void setHardwareDecoder(boolean enabled) {
        hardwareDecoder = enabled;
    }

    public void setAutoSwitchDefinition(boolean enabled) {
        autoSwitchDefinition = enabled;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnVideoParseErrorListener(OnVideoParseErrorListener listener) {
        parseErrorListener = listener;
    }

    public void setOnDefinitionListener(OnDefinitionListener listener) {
        definitionListener = listener;
    }

    /** listener gets the current position every intervalMs while playing. */
    public void setOnCurrentRealTimeListener(long intervalMs, OnCurrentRealTimeListener listener) {
        realTimeInterval = intervalMs > 0 ? intervalMs : 1000L;
        realTimeListener = listener;
    }

    /** Kept only: the stand-in draws nothing. */
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    /** false (nothing set) when path is null or empty. */
    public boolean setDataSource(String path) throws IOException {
        if (path == null || path.length() == 0) return false;
        dataSource = path;
        return true;
    }

    /** Reads the media's metadata off the main thread, then reports prepared on it. */
    public void prepareAsync() {
        final int current = ++generation;
        final String source = dataSource;
        if (source == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (current == generation && errorListener != null) errorListener.onError(NELivePlayer.this, -1, 0);
                }
            });
            return;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishPrepare(current, null, FALLBACK_DURATION_MS, 0, 0);
            }
        }, METADATA_TIMEOUT_MS);
        Thread reader = new Thread("neliveplayer-prepare") {
            @Override
            public void run() {
                final MediaMetadataRetriever found = new MediaMetadataRetriever();
                long length = 0;
                int width = 0;
                int height = 0;
                try {
                    if (source.startsWith("http://") || source.startsWith("https://")) {
                        found.setDataSource(source, new HashMap<String, String>());
                    } else {
                        found.setDataSource(source);
                    }
                    length = parse(found.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    width = (int) parse(found.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = (int) parse(found.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } catch (Exception e) {
                    length = 0;
                }
                final long finalLength = length > 0 ? length : FALLBACK_DURATION_MS;
                final int finalWidth = width;
                final int finalHeight = height;
                final boolean usable = length > 0;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!finishPrepare(current, usable ? found : null, finalLength, finalWidth, finalHeight)
                                || !usable) {
                            releaseQuietly(found);
                        }
                    }
                });
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    /** Applies the first prepare result of generation current; false if it came too late. */
    private boolean finishPrepare(int current, MediaMetadataRetriever found, long length, int width, int height) {
        if (current != generation || prepared) return false;
        prepared = true;
        retriever = found;
        duration = length;
        videoWidth = width;
        videoHeight = height;
        basePosition = 0;
        if (width > 0 && height > 0 && videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(this, width, height, 1, 1);
        }
        if (preparedListener != null) preparedListener.onPrepared(this);
        if (shouldAutoplay && !playing) start();
        return true;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Starts (or resumes) the clock; after completion it starts again from 0. */
    public void start() {
        if (!prepared || playing) return;
        if (basePosition >= duration) basePosition = 0;
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
        main.post(reportPosition);
        main.postDelayed(complete, duration - basePosition);
    }

    public void pause() {
        if (!playing) return;
        basePosition = getCurrentPosition();
        stopClock();
    }

    public void seekTo(long positionMs) {
        if (!prepared) return;
        boolean wasPlaying = playing;
        if (wasPlaying) stopClock();
        basePosition = Math.max(0, Math.min(duration, positionMs));
        if (wasPlaying) start();
    }

    public void stop() {
        pause();
    }

    /** Back to no data source, unprepared. */
    public void reset() {
        stopClock();
        generation++;
        prepared = false;
        dataSource = null;
        duration = 0;
        basePosition = 0;
        videoWidth = 0;
        videoHeight = 0;
        releaseQuietly(retriever);
        retriever = null;
    }

    public void release() {
        reset();
        main.removeCallbacksAndMessages(null);
        preparedListener = null;
        completionListener = null;
        bufferingListener = null;
        videoSizeListener = null;
        errorListener = null;
        infoListener = null;
        parseErrorListener = null;
        definitionListener = null;
        realTimeListener = null;
        display = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (!playing) return basePosition;
        return Math.min(duration, basePosition + SystemClock.elapsedRealtime() - startedAt);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Draws the frame at the current position into bitmap; false when no frame can be had. */
    public boolean getSnapshot(Bitmap bitmap) {
        MediaMetadataRetriever source = retriever;
        if (source == null || bitmap == null) return false;
        try {
            Bitmap frame = source.getFrameAtTime(getCurrentPosition() * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) return false;
            new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            frame.recycle();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void stopClock() {
        playing = false;
        main.removeCallbacks(reportPosition);
        main.removeCallbacks(complete);
    }

    private static void releaseQuietly(MediaMetadataRetriever found) {
        if (found == null) return;
        try {
            found.release();
        } catch (Exception ignored) {
            // Already released.
        }
    }
}
