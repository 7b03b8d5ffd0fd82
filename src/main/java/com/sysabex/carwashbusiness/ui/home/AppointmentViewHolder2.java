/*
 * Binds one dispatch appointment into a list row and runs a per-row countdown to the appointment's
 * expiry. bind fills the text views, computes the seconds left from the expiry time and the
 * current clock, and schedules countdownTask on the row's DelayedHandler every second. The task
 * and bind share remainingSeconds. When it reaches zero, the task clears the countdown text and
 * calls the refresh callback supplied by the adapter. The accept view is exposed so the adapter
 * can attach its own click handler.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.AppointmentDetail;
import com.sysabex.carwashbusiness.util.DelayedHandler;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.jetbrains.annotations.NotNull;

public final class AppointmentViewHolder2 extends RecyclerView.ViewHolder {
    private final DelayedHandler timerHandler = new DelayedHandler();

    private final TextView addressView;

    private final TextView carTypeView;

    private final TextView distanceView;

    private final TextView orderNoView;

    private final TextView timeView;

    private final TextView timeLeftView;

    private final TextView acceptView;

    /**
     * Supplied by the adapter at creation and called each time a countdown reaches zero.
     */
    private Function0<Unit> refresh;

    /**
     * Whole seconds until expiry; set by bind and decremented by countdownTask on each tick.
     */
    private long remainingSeconds;

    // Ticks once per second; when the time is up it stops and asks for a refresh
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Decrementing before the check means a value of 1 ends the countdown on this tick
            // instead of showing zero.
            remainingSeconds--;
            if (remainingSeconds > 0) {
                timeLeftView.setText(formatSeconds(remainingSeconds));
                timerHandler.postDelayed(this, 1000L);
            } else {
                timeLeftView.setText("");
                // Drops any other queued copy of this task, so nothing ticks after expiry until
                // bind posts it again.
                timerHandler.removeCallbacks(this);
                refresh.invoke();
            }
        }
    };

    public AppointmentViewHolder2(@NotNull View view, @NotNull Function0<Unit> _refresh) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(_refresh, "refresh");
        refresh = _refresh;
        View view2 = view.findViewById(R.id.addressTv);
        Intrinsics.checkExpressionValueIsNotNull(view2, "view.findViewById(R.id.addressTv)");
        addressView = (TextView) view2;
        View view3 = view.findViewById(R.id.carTypeTv);
        Intrinsics.checkExpressionValueIsNotNull(view3, "view.findViewById(R.id.carTypeTv)");
        carTypeView = (TextView) view3;
        View view4 = view.findViewById(R.id.distanceTv);
        Intrinsics.checkExpressionValueIsNotNull(view4, "view.findViewById(R.id.distanceTv)");
        distanceView = (TextView) view4;
        View view5 = view.findViewById(R.id.orderNoTv);
        Intrinsics.checkExpressionValueIsNotNull(view5, "view.findViewById(R.id.orderNoTv)");
        orderNoView = (TextView) view5;
        View view6 = view.findViewById(R.id.timeTv);
        Intrinsics.checkExpressionValueIsNotNull(view6, "view.findViewById(R.id.timeTv)");
        timeView = (TextView) view6;
        View view7 = view.findViewById(R.id.timeLeft);
        Intrinsics.checkExpressionValueIsNotNull(view7, "view.findViewById(R.id.timeLeft)");
        timeLeftView = (TextView) view7;
        View view8 = view.findViewById(R.id.acceptTv);
        Intrinsics.checkExpressionValueIsNotNull(view8, "view.findViewById(R.id.acceptTv)");
        acceptView = (TextView) view8;
    }

    /**
     * Exposes the handler that schedules countdownTask, so callers can reach its queue.
     */
    public final DelayedHandler getTimerHandler() {
        return timerHandler;
    }

    public final TextView getAcceptView() {
        return acceptView;
    }

    public final void bind(@NotNull Appointment appointment) {
        Intrinsics.checkParameterIsNotNull(appointment, "appointment");
        AppointmentDetail detail = appointment.getDetail();
        addressView.setText(formatLabel("", detail != null ? detail.getAddress() : null));
        AppointmentDetail carDetail = appointment.getDetail();
        carTypeView.setText(formatLabel("", carDetail != null ? carDetail.getCarTypeName() : null));
        Double distance = appointment.getDistance();
        // A missing distance is passed as 0.0, which formatDistance turns into 0.0 as text.
        distanceView.setText(formatDistance(distance != null ? distance.doubleValue() : 0.00));
        orderNoView.setText(formatLabel("", appointment.getOrderId()));
        SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);
        timeView.setText(dateFormat.format(new Date(appointment.getWashTime())));
        // Expiry and clock are both in milliseconds and integer division truncates, so an expiry
        // 125,900 ms away gives 125 seconds.
        remainingSeconds = (appointment.getExpiredTime() - System.currentTimeMillis()) / 1000;
        if (remainingSeconds > 0) {
            timeLeftView.setText(formatSeconds(remainingSeconds));
        } else {
            timeLeftView.setText("");
        }
        // Removing first keeps a recycled row from running two countdowns at once. The task is
        // posted even when the time has already passed, so for an expired appointment the first
        // tick pushes remainingSeconds further below zero and calls refresh about one second after
        // binding.
        timerHandler.removeCallbacks(countdownTask);
        timerHandler.postDelayed(countdownTask, 1000L);
    }

    private String formatSeconds(long seconds) {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Locale locale = Locale.CHINA;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.CHINA");
        // Splits the seconds into whole minutes and leftover seconds, for example 125 gives 2 and
        // 5, which are the arguments for the format.
        Object[] args = new Object[]{seconds / 60, seconds % 60};
        String result = String.format(locale, "", Arrays.copyOf(args, args.length));
        Intrinsics.checkExpressionValueIsNotNull(result, "java.lang.String.format(locale, format, *args)");
        return result;
    }

    private Spanned formatLabel(String label, Object content) {
        // Only the label is wrapped in the colored font tag; content is appended after it as is
        // and converted with String.valueOf by the concatenation.
        Spanned spanned = Html.fromHtml("<font color=#b7b7b7>" + label + "</font>" + content);
        Intrinsics.checkExpressionValueIsNotNull(spanned, "Html.fromHtml(\"<font col\u2026b7b7>$hint</font>$value\")");
        return spanned;
    }

    /**
     * Values above 1000 are divided by 1000 before conversion, so 2500 becomes 2.5 and 800 stays
     * 800.0; the result carries no unit text.
     */
    private String formatDistance(double distance) {
        String distanceS = "";
        if (distance > 1000) {
            distanceS = distance / 1000 + "";
        } else {
            distanceS = distance + "";
        }
        return distanceS;
    }
}
