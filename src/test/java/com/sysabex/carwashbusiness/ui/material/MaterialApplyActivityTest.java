/*
 * Robolectric tests of the material application form, which collects the applicant, a pickup date,
 * a pickup place and a list of chosen specs and sends them through the app's API. The main test
 * fills each form row in turn. It gets specs from MaterialSpecSelectorActivity twice: a long-press
 * multi-pick returned with result code 273, and a single tap returned with RESULT_OK. Each result
 * is fed back with receiveResult before the test edits counts, removes one row, submits and reads
 * the newest application back through materials(). The second test holds the io scheduler with a
 * TestScheduler so the place list cannot arrive, and checks that submit is refused for an empty
 * spec list and then for a missing address.
 */
package com.sysabex.carwashbusiness.ui.material;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.model.MaterialSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.ui.material.ServiceTestSupport.materials;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialApplyActivityTest {

    /**
     * setup() returns with the activity resumed, but the applicant and the default place arrive
     * later, so callers wait for them.
     */
    private static MaterialApplyActivity launch() {
        return Robolectric.buildActivity(MaterialApplyActivity.class, new Intent(app(), MaterialApplyActivity.class)).setup().get();
    }

    /**
     * The children of contentContainer are in a fixed order used throughout: 0 is the applicant, 1
     * the pickup date and 2 the pickup place, each showing its value in contentTv.
     */
    private static TextView formRow(Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.contentContainer)).getChildAt(index).findViewById(R.id.contentTv);
    }

    /**
     * Scrolls first because RecyclerView binds only visible positions. It then waits until a
     * holder exists and no layout is pending, so the returned view is the bound one.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the spec selector as the "+" does and returns it once its specs are listed. */
    private static MaterialSpecSelectorActivity openSelector(MaterialApplyActivity activity, ShadowActivity.IntentForResult[] request) throws Exception {
        // The "+" must start the selector for result with request code 1. The request is kept in
        // request[0] so the result can later be delivered against the same intent.
        activity.findViewById(R.id.materialAddIv).performClick();
        request[0] = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request[0].requestCode);
        MaterialSpecSelectorActivity selector = Robolectric.buildActivity(MaterialSpecSelectorActivity.class, request[0].intent).setup().get();
        RecyclerView specs = selector.findViewById(R.id.list);
        // Six specs are listed for this account, and the tests pick positions 0, 1 and 3 in that
        // order.
        await("the specs", () -> specs.getAdapter().getItemCount() == 6);
        return selector;
    }

    @Test
    public void appliesForTheChosenSpecsCountsDateAndPlace() throws Exception {
        logIn("13800000001");
        // Counted before launching, so the final size check proves that exactly one application
        // was added.
        int before = materials().size();
        MaterialApplyActivity activity = launch();
        // The applicant name and the default place both load asynchronously, so both must show
        // before any row is touched.
        await("applicant and default place", () -> "张师傅".contentEquals(formRow(activity, 0).getText())
                && "文三路物料仓".contentEquals(formRow(activity, 2).getText()));

        // pickup date: not before today; tomorrow is picked
        formRow(activity, 1).performClick();
        // Clicking the date row opens a DatePickerDialog, read here as the latest dialog.
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // The minimum date must be no earlier than now minus one minute, which allows for the time
        // between creating the dialog and this read.
        assertTrue(datePicker.getDatePicker().getMinDate() >= today.getTimeInMillis() - 60_000);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        datePicker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Formatted once and used twice: for the row text, and for the receiveTime of the
        // application that is sent.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
        await("the chosen date", () -> day.contentEquals(formRow(activity, 1).getText()));

        // pickup place: the second address from the dialog
        formRow(activity, 2).performClick();
        // The place dialog lists addresses in listView. Index 1 is the second place, which the
        // sent application later carries as address id 2.
        Dialog places = ShadowDialog.getLatestDialog();
        RecyclerView placeList = places.findViewById(R.id.listView);
        row(placeList, 1).performClick();
        await("the chosen place", () -> "滨江物料仓".contentEquals(formRow(activity, 2).getText()));

        // long press starts multi-select; the confirm returns every selected spec
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        MaterialSpecSelectorActivity selector = openSelector(activity, request);
        RecyclerView specs = selector.findViewById(R.id.list);
        // performLongClick returns true only when the long click is handled. The title change
        // confirms multi-select is on, with the row at position 1 checked.
        assertTrue(row(specs, 1).findViewById(R.id.nameTv).performLongClick());   // 超细纤维毛巾
        assertEquals("选择材料", selector.getSupportActionBar().getTitle());
        // In multi-select a plain click toggles the check rather than closing the selector, so
        // position 3 becomes the second checked spec.
        row(specs, 3).findViewById(R.id.nameTv).performClick();                    // 免水洗喷剂 1L
        // row() scrolls and waits on every poll, so the check mark is read from the holder that is
        // currently bound.
        await("the second check", () -> row(specs, 3).findViewById(R.id.checkIv).getVisibility() == View.VISIBLE);
        selector.findViewById(R.id.confirmTv).performClick();
        await("the multiple pick", selector::isFinishing);
        // The multi-pick finishes with result code 273, while the single pick below uses
        // RESULT_OK; each is passed to the form with its own code.
        assertEquals(273, shadowOf(selector).getResultCode());
        shadowOf(activity).receiveResult(request[0].intent, 273, shadowOf(selector).getResultIntent());

        // a single tap returns one spec
        MaterialSpecSelectorActivity second = openSelector(activity, request);
        // Outside multi-select, a single tap on position 0 picks that spec and closes the
        // selector.
        row(second.findViewById(R.id.list), 0).findViewById(R.id.nameTv).performClick();   // 洗车液 5L
        await("the single pick", second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        shadowOf(activity).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(second).getResultIntent());

        ViewGroup chosen = activity.findViewById(R.id.materialContainer);
        // Two specs from the multi-pick plus one from the single pick make three rows; child 2 is
        // the single pick, spec 101.
        assertEquals(3, chosen.getChildCount());
        EditText count = chosen.getChildAt(2).findViewById(R.id.countEt);
        // A count of 0 is refused with a toast and the field goes back to 1, so every count stays
        // at least 1.
        count.setText("0");
        assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());
        count.setText("3");
        // Removing child 0 drops the towel. That leaves spec 201 with its default count of 1 and
        // spec 101 with count 3, as the map below expects.
        chosen.getChildAt(0).findViewById(R.id.closeIv).performClick();   // the towel goes again
        assertEquals(2, chosen.getChildCount());

        activity.findViewById(R.id.submitBtn).performClick();
        // A successful send finishes the form with RESULT_OK.
        await("the application sent", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("物料申请成功，等待审核！", ShadowToast.getTextOfLatestToast());

        List<Material> after = materials();
        assertEquals(before + 1, after.size());
        // materials() lists the newest application first, so index 0 is the one just sent.
        Material sent = after.get(0);
        // Address id 2 is the second place chosen, and the new application starts with status "0".
        assertEquals(2, sent.getAddressId());
        assertEquals("0", sent.getStatus());
        assertEquals(day, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(sent.getReceiveTime()));
        // Specs are compared as a map from spec id to count, so their order in the list does not
        // matter.
        Map<Long, Integer> counts = new HashMap<>();
        for (MaterialSpec spec : sent.getSpecInfoList()) {
            counts.put(spec.getSpecId(), spec.getCount());
        }
        Map<Long, Integer> expected = new HashMap<>();
        expected.put(101L, 3);
        expected.put(201L, 1);
        assertEquals(expected, counts);
    }

    @Test
    public void sendsNothingWithoutASpecOrAnAddress() throws Exception {
        logIn("13800000001");
        int before = materials().size();
        // Every io-scheduled task queues on this TestScheduler until triggerActions runs. The
        // place list is therefore requested but not answered while submit is tried.
        TestScheduler held = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);   // the place list is not in yet
        MaterialApplyActivity activity;
        try {
            activity = launch();
            TextView submit = activity.findViewById(R.id.submitBtn);
            submit.performClick();
            assertEquals("请先添加需要申请的物料清单", ShadowToast.getTextOfLatestToast());

            // The selector start is intercepted: its intent is taken back and answered with a
            // hand-built spec under the single-pick extra key, so no selector activity runs.
            activity.findViewById(R.id.materialAddIv).performClick();
            MaterialSpec spec = new MaterialSpec();
            spec.setSpecId(101);
            spec.setServiceId(1);
            spec.setSpecName("洗车液 5L");
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("material.select.data", spec));
            submit.performClick();
            // The submit label stays the same, and the count checked at the end stays the same,
            // showing that nothing was sent.
            assertEquals("请先选择申领地址", ShadowToast.getTextOfLatestToast());
            assertEquals("提交", submit.getText().toString());
        } finally {
            // Reset in finally, so the held scheduler does not carry into later tests even if an
            // assertion fails.
            RxJavaPlugins.reset();
        }
        // whatever the screen asked for goes out now: the place list, and an application had one been made
        offMain(() -> {
            // offMain runs the queued io work off the main thread; only then does the default
            // place reach row 2.
            held.triggerActions();
            return null;
        });
        await("the place list", () -> "文三路物料仓".contentEquals(formRow(activity, 2).getText()));
        // The count is unchanged and the form is still open, so neither refused submit created an
        // application.
        assertEquals(before, materials().size());
        assertFalse(activity.isFinishing());
    }
}
