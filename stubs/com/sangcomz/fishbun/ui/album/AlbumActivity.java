/*
 * Stand-in for FishBun 0.x's album screen (com.sangcomz.fishbun.ui.album.AlbumActivity), which
 * no registry serves here. It is a transparent relay: it opens Android's own picker
 * (ACTION_GET_CONTENT for image/*, several at once when more than one may be picked; ACTION_PICK
 * if nothing handles that) and answers its caller as FishBun does: RESULT_OK with the picked
 * images in the extra Define.INTENT_PATH as an ArrayList<Uri>, at most the max count (a toast
 * says when more were dropped), or RESULT_CANCELED when fewer than the min count were picked.
 * Manifest: <activity android:name="com.sangcomz.fishbun.ui.album.AlbumActivity"
 *     android:theme="@android:style/Theme.Translucent.NoTitleBar" />
 */
package com.sangcomz.fishbun.ui.album;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sangcomz.fishbun.define.Define;

import java.util.ArrayList;

public class AlbumActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "com.sangcomz.fishbun.max_count";
    public static final String EXTRA_MIN_COUNT = "com.sangcomz.fishbun.min_count";
    public static final String EXTRA_EXCEPT_GIF = "com.sangcomz.fishbun.except_gif";
    public static final String EXTRA_TITLE = "com.sangcomz.fishbun.title";
    public static final String EXTRA_MESSAGE_LIMIT = "com.sangcomz.fishbun.message_limit";
    public static final String EXTRA_MESSAGE_NOTHING = "com.sangcomz.fishbun.message_nothing";
    private static final int PICK_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the picker is already open; its result still arrives here.
        if (savedInstanceState != null) return;
        boolean multiple = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1;
        Intent content = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (multiple && Build.VERSION.SDK_INT >= 18) {
            content.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent picker = content.resolveActivity(getPackageManager()) != null ? content : pick;
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        try {
            startActivityForResult(Intent.createChooser(picker, title), PICK_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST_CODE) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        int minCount = getIntent().getIntExtra(EXTRA_MIN_COUNT, 1);
        boolean exceptGif = getIntent().getBooleanExtra(EXTRA_EXCEPT_GIF, false);

        ArrayList<Uri> picked = new ArrayList<>();
        ClipData clipData = Build.VERSION.SDK_INT >= 16 ? data.getClipData() : null;
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                addPicked(picked, clipData.getItemAt(i).getUri(), exceptGif);
            }
        } else {
            addPicked(picked, data.getData(), exceptGif);
        }
        if (picked.size() > maxCount) {
            picked.subList(maxCount, picked.size()).clear();
            showMessage(getIntent().getStringExtra(EXTRA_MESSAGE_LIMIT));
        }
        if (picked.size() < minCount) {
            showMessage(getIntent().getStringExtra(EXTRA_MESSAGE_NOTHING));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Define.INTENT_PATH, picked);
        // Passes the read grant the picker gave this activity on to the caller.
        if (Build.VERSION.SDK_INT >= 16 && !picked.isEmpty()) {
            ClipData grants = ClipData.newRawUri(null, picked.get(0));
            for (int i = 1; i < picked.size(); i++) {
                grants.addItem(new ClipData.Item(picked.get(i)));
            }
            result.setClipData(grants);
        }
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(RESULT_OK, result);
        finish();
    }

    private void addPicked(ArrayList<Uri> picked, Uri uri, boolean exceptGif) {
        if (uri == null || picked.contains(uri)) return;
        if (exceptGif && "image/gif".equals(getContentResolver().getType(uri))) return;
        picked.add(uri);
    }

    private void showMessage(String message) {
        if (message != null && message.length() > 0) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
