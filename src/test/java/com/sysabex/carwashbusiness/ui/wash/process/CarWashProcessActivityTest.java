/*
 * Tests the wash process screen, launched with the Intent the order detail sends it. launch builds
 * that Intent, and the tests pick pictures through pickFromAlbum. They then watch
 * fragment.pictures, or the view model's picture URLs, until the uploads end. Step 1 starts a wash
 * and step 2 finishes one; each submits once four pictures are uploaded, and the tests check the
 * result code, the backend status and the next Intent. Other tests cover an early submit, a failed
 * upload, deleting a picture and the live stream button.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.event.OrderChangeEvent;
import com.sysabex.carwashbusiness.model.Picture;
import com.sysabex.carwashbusiness.ui.components.PictureViewActivity;
import com.sysabex.carwashbusiness.ui.streamlive.LiveStreamingActivity;
import com.sysabex.carwashbusiness.util.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.ui.wash.WashTestSupport.order;
import static com.sysabex.carwashbusiness.ui.wash.WashTestSupport.pickFromAlbum;
import static com.sysabex.carwashbusiness.ui.wash.WashTestSupport.pictures;
import static com.sysabex.carwashbusiness.ui.wash.WashTestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wash process as the order detail starts it (AcceptOrderFragment.launchWashProcess). */
@RunWith(RobolectricTestRunner.class)
public class CarWashProcessActivityTest {

    /** The Intent of launchWashProcess: the order, the step (1 start, 2 finish) and its arrive time. */
    private static CarWashProcessActivity launch(long appointmentId, int processWashType, long startTime) {
        // The extra names and values must match what the order detail puts in, as
        // WashOrderActivityTest checks for order 5010.
        Intent intent = new Intent(app(), CarWashProcessActivity.class)
                .putExtra("appointmentId", appointmentId)
                .putExtra("processWashType", processWashType)
                .putExtra("startTime", startTime);
        return Robolectric.buildActivity(CarWashProcessActivity.class, intent).setup().get();
    }

    private static Fragment fragment(CarWashProcessActivity activity) {
        // The step's fragment is the one placed in R.id.container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * A picture counts as uploaded once its URL starts with http; an empty list also returns true,
     * so callers check the size as well.
     */
    private static boolean allUploaded(List<Picture> pictures) {
        for (Picture picture : pictures) {
            if (!picture.getUrl().startsWith("http")) return false;
        }
        return true;
    }

    /**
     * Each slot is one child of imageContainer, in picture order.
     */
    private static View slot(Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.imageContainer)).getChildAt(index);
    }

    @Test
    public void startsTheWashOnceFourPicturesAreUploaded() throws Exception {
        logIn("13800000001");
        CarWashProcessActivity activity = launch(5010, 1, System.currentTimeMillis());
        WashProcessFragment fragment = (WashProcessFragment) fragment(activity);
        pickFromAlbum(activity, activity.findViewById(R.id.addImageBtn), pictures(4));
        // Waits for four pictures and for every one to be uploaded, because submitting any earlier
        // only asks the user to wait.
        await("four uploaded pictures", () -> fragment.pictures.size() == 4 && allUploaded(fragment.pictures));

        activity.findViewById(R.id.submitBtn).performClick();
        // A successful start finishes this screen with RESULT_OK and opens the finish step for the
        // same order, and the backend status becomes 6.
        await("the wash to start", activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarWashProcessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("processWashType", 0));
        assertEquals(5010L, next.getLongExtra("appointmentId", 0));
        assertEquals("6", order(5010).getStatus());
    }

    @Test
    public void submittingBeforeFourUploadsAsksToWait() throws Exception {
        // Starts the server without logging in; this test needs only the early-submit check.
        server();
        CarWashProcessActivity activity = launch(5010, 1, System.currentTimeMillis());
        pickFromAlbum(activity, activity.findViewById(R.id.addImageBtn), pictures(4));

        // Submits at once, while the four uploads are still running, so the snackbar asks the user
        // to wait.
        activity.findViewById(R.id.submitBtn).performClick();
        await("the wait message", () -> "请等待图片上传完成!".equals(snackbarText(activity)));
    }

    @Test
    public void aFailedUploadShowsItsFailedState() throws Exception {
        server();
        CarWashProcessActivity activity = launch(5010, 1, System.currentTimeMillis());
        ArrayList<Uri> missing = new ArrayList<>();
        // The file is never created in the cache directory, so uploading it fails.
        missing.add(Uri.fromFile(new File(app().getCacheDir(), "deleted-before-upload.jpg")));
        pickFromAlbum(activity, activity.findViewById(R.id.addImageBtn), missing);

        // Slot 0 must show its failed label with the progress bar hidden, not stay in a loading
        // state.
        await("the failed label", () -> slot(activity, 0).findViewById(R.id.failedText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, slot(activity, 0).findViewById(R.id.imageProgress).getVisibility());
    }

    @Test
    public void deletingAPictureMovesTheNextOnesUpAndTheViewerOpensTheTappedOne() throws Exception {
        server();
        CarWashProcessActivity activity = launch(5010, 1, System.currentTimeMillis());
        WashProcessFragment fragment = (WashProcessFragment) fragment(activity);
        pickFromAlbum(activity, activity.findViewById(R.id.addImageBtn), pictures(3));
        await("three uploaded pictures", () -> fragment.pictures.size() == 3 && allUploaded(fragment.pictures));
        // Keeps the third picture's Uri to prove it has moved to index 1 after slot 0 is deleted.
        Uri third = fragment.pictures.get(2).getUri();

        slot(activity, 0).findViewById(R.id.delete).performClick();
        await("two uploaded pictures", () -> allUploaded(fragment.pictures));
        // After the deletion only two pictures remain, so slot 2 is empty and its delete button is
        // hidden.
        assertEquals(View.GONE, slot(activity, 2).findViewById(R.id.delete).getVisibility());

        // Tapping slot 1's image opens the viewer at index 1, with a URL list in the same order as
        // fragment.pictures.
        slot(activity, 1).findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(third, fragment.pictures.get(1).getUri());
        assertEquals(1, viewer.getIntExtra("imageIndex", -1));
        assertEquals(fragment.pictures.get(1).getUrl(), viewer.getStringArrayListExtra("imageUrl").get(1));
    }

    @Test
    public void finishesTheWashWithFourAfterPictures() throws Exception {
        logIn("13800000001");
        List<Object> events = new ArrayList<>();
        // Collects every OrderChangeEvent, so the test can check that finishing posts exactly one.
        EventBus.getInstance().observe(OrderChangeEvent.class).subscribe(events::add);
        // A start time 125 s in the past makes the clock show 02:05; the "02:0" prefix also allows
        // up to 02:09 on a slow run.
        CarWashProcessActivity activity = launch(5011, 2, System.currentTimeMillis() - 125_000);
        await("the elapsed time", () -> ((TextView) activity.findViewById(R.id.timeClock)).getText().toString().startsWith("02:0"));

        Fragment fragment = fragment(activity);
        // Looks up the fragment-scoped CarWashProcessViewModel so the test can read its uploaded
        // picture URLs.
        CarWashProcessViewModel viewModel = ViewModelProviders.of(fragment, app().getViewModelFactory()).get(CarWashProcessViewModel.class);
        // Here the pictures are picked through slot 0's image rather than through addImageBtn.
        pickFromAlbum(activity, slot(activity, 0).findViewById(R.id.image), pictures(4));
        await("four uploaded pictures", () -> viewModel.getPictureUrls().getValue() != null
                && viewModel.getPictureUrls().getValue().size() == 4);

        activity.findViewById(R.id.submitBtn).performClick();
        await("the wash to finish", activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, events.size());
        // After the finish, the backend status of order 5011 is 5.
        assertEquals("5", order(5011).getStatus());
    }

    @Test
    public void theLiveButtonStreamsToThePushAddressOfTheOrder() throws Exception {
        logIn("13800000001");
        // Granting camera, audio and storage lets the live button start streaming without a
        // permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CarWashProcessActivity activity = launch(5010, 2, System.currentTimeMillis());

        activity.findViewById(R.id.liveBtn).performClick();
        // Waits for the started activity because it does not appear at once after the click.
        await("the live screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveStreamingActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getStringExtra("pushLiveUrl").startsWith("rtmp://"));

        // Builds the live screen from the very Intent it was started with, checks its status
        // label, then checks that the stop button finishes it.
        LiveStreamingActivity streaming = Robolectric.buildActivity(LiveStreamingActivity.class, live).setup().get();
        assertEquals("直播中", ((TextView) streaming.findViewById(R.id.liveStatus)).getText().toString());
        streaming.findViewById(R.id.stopLiveBtn).performClick();
        assertTrue(streaming.isFinishing());
    }
}
