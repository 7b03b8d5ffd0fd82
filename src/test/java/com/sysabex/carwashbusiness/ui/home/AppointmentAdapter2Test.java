/*
 * Hosts the system dispatch adapter in a bare activity's RecyclerView and fills it with three
 * appointments that carry only ids. It then removes the first appointment and checks that tapping
 * the row that moved up opens the appointment it now shows. The three callbacks are Kotlin
 * function types, so each lambda returns Unit.INSTANCE.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Appointment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import static com.sysabex.carwashbusiness.TestSupport.await;
import static org.junit.Assert.assertEquals;

/** The system dispatch list's rows, as DispatchRecordListFragment fills them. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentAdapter2Test {

    private static Appointment appointment(long id) {
        Appointment appointment = new Appointment();
        appointment.setAppointmentId(id);
        return appointment;
    }

    @Test
    public void showsEveryDispatchAboveTheFooterAndOpensTheTappedOneAfterARemoval() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Appointment> opened = new ArrayList<>();
        AppointmentAdapter2 adapter = new AppointmentAdapter2();
        adapter.setRefreshCallback(() -> Unit.INSTANCE);
        adapter.setOnAcceptCallback(it -> Unit.INSTANCE);
        adapter.setItemClickListener(it -> {
            opened.add(it);
            return Unit.INSTANCE;
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, the removal takes effect without the old row being animated out.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        activity.setContentView(list);

        adapter.submitList(Arrays.asList(appointment(1), appointment(2), appointment(3)));
        await("the first rows", () -> list.getChildCount() > 1);
        // Three appointments plus the footer make four items, and position 2 is an ordinary
        // dispatch row.
        assertEquals(4, adapter.getItemCount());
        assertEquals(R.layout.dispatch_record_list_item, adapter.getItemViewType(2));

        View second = list.getChildAt(1);
        adapter.submitList(Arrays.asList(appointment(2), appointment(3)));
        // The view that showed appointment 2 at position 1 moves to position 0 once the new list
        // is applied. Waiting on that covers a list that is applied after submitList returns.
        await("the first row removed", () -> list.getChildAdapterPosition(second) == 0);
        second.performClick();
        assertEquals(2, opened.get(0).getAppointmentId());
    }
}
