/*
 * Robolectric tests of the recording list for an order and of the player it opens. The first test
 * logs in, launches the list for appointment 5014 and waits for two rows. It taps the first row
 * and replays the started intent into VideoPlayerActivity. It then calls the fake surface holder's
 * callbacks itself and drives the main looper's clock through pause, resume, progress and the
 * end-of-playback dialog. The second test checks that appointment 5012 gives no rows and shows the
 * empty view.
 */
package com.sysabex.carwashbusiness.ui.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recordings of an order, opened from the order detail with "extra_appointmentid". */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    /**
     * setup() takes the activity through create, start and resume with the appointment id as a
     * long extra; the rows load later, so callers wait for them.
     */
    private static VideoListActivity launch(long appointmentId) {
        Intent intent = new Intent(app(), VideoListActivity.class).putExtra("extra_appointmentid", appointmentId);
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRecordingsAndPlaysTheTappedOne() throws Exception {
        logIn("13800000001");
        VideoListActivity list = launch(5014);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Waits for the laid-out children as well as the adapter count, because the text checks
        // below use the activity's findViewById, which returns the first match in the hierarchy,
        // here the first row.
        await("two recordings", () -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        assertEquals("订单保养录像（一）", text(list, R.id.tv_name));
        assertEquals("视频时长：00:20:00", text(list, R.id.tv_duration));

        // getNextStartedActivity pops the intent the tap started, so it can be replayed into the
        // player below.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertTrue(play.getStringExtra("extra_path").endsWith("/files/rec-2.mp4"));

        // The player is built from the exact intent the list started, so it receives the same
        // extra_path.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        // Runs the work posted during setup before the surface callbacks fire.
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView surface = player.findViewById(R.id.surfaceview);
        // Robolectric creates no real surface, so every registered SurfaceHolder.Callback is told
        // by hand that the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        await("playing", () -> "开始播放".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, player.findViewById(R.id.progressbar).getVisibility());
        // The total is 30 seconds, so idling 10 seconds reaches 00:00:10 and a further 21 seconds
        // passes the end.
        assertEquals("00:00:30", text(player, R.id.tv_total_time));

        // The first tap pauses and the second resumes, so the clock starts counting from the same
        // point and reads exactly 10 seconds after a 10-second idle.
        player.findViewById(R.id.action_play).performClick();
        assertEquals("暂停播放", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.action_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:00:10", text(player, R.id.tv_current_time));

        // 10 + 21 = 31 seconds of looper time runs past the 30-second length, so the completion
        // dialog is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        AlertDialog end = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("播放结束", shadowOf(end).getMessage().toString());
        // The positive button should close the player, and idle() runs the posted work before
        // isFinishing is checked.
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void anOrderWithoutRecordingsShowsTheEmptyView() throws Exception {
        logIn("13800000001");
        VideoListActivity list = launch(5012);
        await("the empty view", () -> list.findViewById(R.id.nodataLyt).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
