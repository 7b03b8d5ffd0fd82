/*
 * Stand-in for FishBun 0.x's option builder (com.sangcomz.fishbun.FishBunCreator), which no
 * registry serves here. Only the members the app calls, written from its callers. The picker is
 * Android's own, so the look options (colours, span counts, button, camera) are kept but have
 * no screen to act on; max/min counts, exceptGif, the titles and the messages are applied.
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;
import com.sangcomz.fishbun.define.Define;
import com.sangcomz.fishbun.ui.album.AlbumActivity;

/**
 * Collects picker options, then startAlbum puts the counts, the GIF flag, a title (actionBarTitle,
 * or allViewTitle when that is null) and both messages into an intent for AlbumActivity, which it
 * starts for result on the activity if one was given, otherwise on the fragment. Unlike FishBun,
 * whose own picker screens apply the colour, span-count, button, camera and auto-close options,
 * this stub only stores them in fields that nothing here reads.
 */
public final class FishBunCreator {
    private final FishBun fishBun;
    final ImageAdapter imageAdapter;
    private int maxCount = 10;
    private int minCount = 1;
    private boolean exceptGif;
    private String allViewTitle;
    private String actionBarTitle;
    private String messageLimitReached;
    private String messageNothingSelected;
    int pickerSpanCount;
    int albumPortraitSpanCount;
    int albumLandscapeSpanCount;
    int actionBarColor;
    int statusBarColor;
    boolean statusBarLight;
    int actionBarTitleColor;
    boolean buttonInAlbumActivity;
    boolean camera;
    boolean reachLimitAutomaticClose;

    FishBunCreator(FishBun fishBun, ImageAdapter imageAdapter) {
        this.fishBun = fishBun;
        this.imageAdapter = imageAdapter;
    }

    public FishBunCreator setMaxCount(int count) {
        maxCount = count <= 0 ? 1 : count;
        return this;
    }

    public FishBunCreator setMinCount(int count) {
        minCount = count <= 0 ? 1 : count;
        return this;
    }

    public FishBunCreator setPickerSpanCount(int spanCount) {
        pickerSpanCount = spanCount;
        return this;
    }

    public FishBunCreator setActionBarColor(int actionBarColor, int statusBarColor, boolean isStatusBarLight) {
        this.actionBarColor = actionBarColor;
        this.statusBarColor = statusBarColor;
        this.statusBarLight = isStatusBarLight;
        return this;
    }

    public FishBunCreator setActionBarTitleColor(int actionBarTitleColor) {
        this.actionBarTitleColor = actionBarTitleColor;
        return this;
    }

    public FishBunCreator setAlbumSpanCount(int portraitSpanCount, int landscapeSpanCount) {
        albumPortraitSpanCount = portraitSpanCount;
        albumLandscapeSpanCount = landscapeSpanCount;
        return this;
    }

    public FishBunCreator exceptGif(boolean isExcept) {
        exceptGif = isExcept;
        return this;
    }

    public FishBunCreator setButtonInAlbumActivity(boolean isButton) {
        buttonInAlbumActivity = isButton;
        return this;
    }

    public FishBunCreator setCamera(boolean isCamera) {
        camera = isCamera;
        return this;
    }

    public FishBunCreator setReachLimitAutomaticClose(boolean isAutomaticClose) {
        reachLimitAutomaticClose = isAutomaticClose;
        return this;
    }

    public FishBunCreator setAllViewTitle(String allViewTitle) {
        this.allViewTitle = allViewTitle;
        return this;
    }

    public FishBunCreator setActionBarTitle(String actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
        return this;
    }

    public FishBunCreator textOnImagesSelectionLimitReached(String message) {
        messageLimitReached = message;
        return this;
    }

    public FishBunCreator textOnNothingSelected(String message) {
        messageNothingSelected = message;
        return this;
    }

    /** Opens the picker; the result arrives with request code Define.ALBUM_REQUEST_CODE. */
    public void startAlbum() {
        Activity activity = fishBun.activity;
        Context context = activity != null ? activity : fishBun.fragment.requireContext();
        Intent intent = new Intent(context, AlbumActivity.class)
                .putExtra(AlbumActivity.EXTRA_MAX_COUNT, maxCount)
                .putExtra(AlbumActivity.EXTRA_MIN_COUNT, minCount)
                .putExtra(AlbumActivity.EXTRA_EXCEPT_GIF, exceptGif)
                .putExtra(AlbumActivity.EXTRA_TITLE, actionBarTitle != null ? actionBarTitle : allViewTitle)
                .putExtra(AlbumActivity.EXTRA_MESSAGE_LIMIT, messageLimitReached)
                .putExtra(AlbumActivity.EXTRA_MESSAGE_NOTHING, messageNothingSelected);
        if (activity != null) {
            activity.startActivityForResult(intent, Define.ALBUM_REQUEST_CODE);
        } else {
            fishBun.fragment.startActivityForResult(intent, Define.ALBUM_REQUEST_CODE);
        }
    }
}
