package com.sysabex.carwashbusiness.ui.wash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Appointment;

import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static org.robolectric.Shadows.shadowOf;

/** What the wash-area tests share: orders on the stand-in, picture files and the album picker. */
public final class WashTestSupport {

    private WashTestSupport() {
    }

    /** An order as the stand-in backend has it now. */
    public static Appointment order(long appointmentId) throws Exception {
        return offMain(() -> app().getApi().getAppointment(appointmentId).blockingFirst()).getData();
    }

    /** Uris of count real JPEG files in the app's cache dir. */
    public static ArrayList<Uri> pictures(int count) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(64 + i, 48, BufferedImage.TYPE_INT_RGB);
            File file = new File(app().getCacheDir(), "car-" + System.nanoTime() + ".jpg");
            ImageIO.write(image, "jpg", file);
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }

    /**
     * Taps the view that opens the picture source dialog, chooses the album, and answers the album
     * the way FishBun does (request code 27, the Uris in "intent_path").
     */
    public static void pickFromAlbum(FragmentActivity activity, View opener, ArrayList<Uri> uris) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        opener.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment items = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ItemsDialog");
        ListView list = ((AlertDialog) items.getDialog()).getListView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_path", uris));
    }

    /** The text of the Snackbar shown in the activity, or null. */
    public static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
