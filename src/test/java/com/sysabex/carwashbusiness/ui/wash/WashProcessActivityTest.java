/*
 * Tests the wash screen of order 5010, started at its first step with the extras the order screen
 * gives it. atStepOne logs in, grants storage reading and waits for the submit button's first-step
 * label. pickFromAlbum taps the add-picture button, chooses the third source in the sheet, and
 * answers the album request with JPEG files from WashTestSupport. One test uploads four pictures,
 * moves to step two, then checks the order's status on the server and that recreating the activity
 * keeps step two. The other test stops the server and expects one toast per failed request.
 */
package com.sysabex.carwashbusiness.ui.wash;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static com.sysabex.carwashbusiness.ui.wash.WashTestSupport.order;
import static com.sysabex.carwashbusiness.ui.wash.WashTestSupport.pictures;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wash job of another version, joined by its manifest entry only: its first step from the Intent it reads. */
@RunWith(RobolectricTestRunner.class)
public class WashProcessActivityTest {

    /** The wash of order 5010 at its first step, as the order screen starts it with these extras. */
    private static ActivityController<WashProcessActivity> atStepOne(Intent intent) throws Exception {
        logIn("13800000001");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<WashProcessActivity> controller = Robolectric.buildActivity(WashProcessActivity.class,
                intent.setClass(app(), WashProcessActivity.class).putExtra("appointmentId", 5010L).putExtra("orderProcessStatus", 1)).setup();
        TextView submit = controller.get().findViewById(R.id.submitBtn);
        await("step 1", () -> "开始服务".equals(submit.getText().toString()));
        return controller;
    }

    /** Chooses the album on the photo sheet and answers with this many pictures; returns the album's request. */
    private static ShadowActivity.IntentForResult pickFromAlbum(WashProcessActivity activity, int count) throws Exception {
        activity.findViewById(R.id.addImageBtn).performClick();
        ViewGroup sources = ShadowDialog.getLatestDialog().findViewById(R.id.selectContainer);
        // Child 2 of the source container is the album entry.
        sources.getChildAt(2).performClick();
        // Idling lets the tap's posted work start the album activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_path", pictures(count)));
        return album;
    }

    @Test
    public void startsTheWashWithFourAlbumPictures() throws Exception {
        ActivityController<WashProcessActivity> controller = atStepOne(new Intent().putExtra("startTime", System.currentTimeMillis()));
        WashProcessActivity activity = controller.get();
        TextView submit = activity.findViewById(R.id.submitBtn);

        // The album must be started with request code 27.
        assertEquals(27, pickFromAlbum(activity, 4).requestCode);
        // The activity's provider returns the same ViewModel the screen uses, so its picture list
        // can be polled.
        WashProcessViewModel viewModel = ViewModelProviders.of(activity, app().getViewModelFactory()).get(WashProcessViewModel.class);
        // The upload is done when all four pictures carry http URLs instead of local file Uris.
        await("four uploaded pictures", () -> {
            for (Picture picture : viewModel.getBeforePictures()) {
                if (!picture.getUrl().startsWith("http")) return false;
            }
            return viewModel.getBeforePictures().size() == 4;
        });

        submit.performClick();
        await("step 2", () -> "结束服务".equals(submit.getText().toString()));
        // Leaving step one sets RESULT_OK on the activity and moves the order's status on the
        // server to 6.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("6", order(5010).getStatus());

        // turning the device keeps the wash at its second step
        controller.recreate();
        // recreate builds a new activity. Idling lets restored state and posted work apply before
        // the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("结束服务", ((TextView) controller.get().findViewById(R.id.submitBtn)).getText().toString());
    }

    @Test
    public void aLostConnectionIsShownAndEndsTheWaiting() throws Exception {
        WashProcessActivity activity = atStepOne(new Intent()).get();
        // Stopping the server makes every later request fail.
        server().stop();

        pickFromAlbum(activity, 1);
        // Exactly one toast shows that the failed upload is reported once.
        await("the failed upload's message", () -> ShadowToast.shownToastCount() == 1);

        TextView live = activity.findViewById(R.id.liveBtn);
        live.performClick();
        await("the failed live request's message", () -> ShadowToast.shownToastCount() == 2);
        // Once the live request fails, the live button's label returns to its start text.
        assertEquals(activity.getString(R.string.to_stream_live), live.getText().toString());
    }
}
