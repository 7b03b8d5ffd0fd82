/*
 * Shows dispatch appointments as RecyclerView rows, each with its address, car model, distance,
 * order number, wash time and a live countdown to the order's expiry. replaceAppointments fills
 * the adapter's own list and rebinds every row. onBindViewHolder fills a row, sends clicks to
 * itemClickListener and starts a per-row Runnable on the shared DelayedHandler timer. Each ticker
 * reposts itself every second until the remaining seconds reach zero. The view's tag holds the
 * current ticker, so rebinding a recycled row stops the old ticker before posting the new one.
 * itemClickListener must be set before any row is clicked.
 */
package com.sysabex.carwashbusiness.ui.wash.dipatchrecord;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.AppointmentDetail;
import com.sysabex.carwashbusiness.util.DelayedHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DispatchRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for getItemCount and binding; only replaceAppointments changes it.
     */
    private final ArrayList<Appointment> appointments = new ArrayList();
    private int visibleCount = 4;
    public Function1<? super Appointment, Unit> itemClickListener;

    /**
     * Throws when read before setItemClickListener. Row clicks read it at click time, so it must
     * be set before the first click, not before binding.
     */
    public final Function1<Appointment, Unit> getItemClickListener() {
        Function1<? super Appointment, Unit> listener = this.itemClickListener;
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemClickListener");
        }
        return (Function1<Appointment, Unit>) listener;
    }

    public final void setItemClickListener(Function1<? super Appointment, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
        this.itemClickListener = listener;
    }

    public final DelayedHandler getTimer() {
        return this.timer;
    }

    /**
     * One handler shared by every row's ticker; each row's pending ticker is found again through
     * its view's tag rather than being kept here.
     */
    private final DelayedHandler timer = new DelayedHandler();

    /**
     * Copies the given elements into the adapter's own list, so later changes to the passed list
     * are not seen. All rows are then rebound, and each rebind replaces its row's ticker.
     */
    public final void replaceAppointments(List<Appointment> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.appointments.clear();
        this.appointments.addAll((Collection)list);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dispatch_record_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…cord_item, parent, false)");
        return (RecyclerView.ViewHolder)(new AppointmentViewHolder(view));
    }

    public int getItemCount() {
        return this.appointments.size();
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Other holder types are left as they are; onCreateViewHolder only ever creates
        // AppointmentViewHolder.
        if (holder  instanceof AppointmentViewHolder) {
            try {
                Object item = this.appointments.get(position);
                Intrinsics.checkExpressionValueIsNotNull(item, "appointmentList[position]");
                final Appointment appointment = (Appointment)item;
                // washTime is taken as epoch milliseconds and shown as month-day hour:minute, for
                // example 03-07 14:05.
                String time = (new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)).format(new Date(appointment.getWashTime()));
                TextView address = (TextView)holder.itemView.findViewById(R.id.address);
                Intrinsics.checkExpressionValueIsNotNull(address, "holder.itemView.address");
                AppointmentDetail detail = appointment.getDetail();
                // A missing detail gives null text, which leaves the address empty.
                address.setText((CharSequence)(detail != null ? detail.getAddress() : null));
                TextView carInfo = (TextView)holder.itemView.findViewById(R.id.carInfo);
                Intrinsics.checkExpressionValueIsNotNull(carInfo, "holder.itemView.carInfo");
                AppointmentDetail carDetail = appointment.getDetail();
                carInfo.setText((CharSequence)buildLabelValue("车型车系：", carDetail != null ? carDetail.getCarTypeName() : null));
                TextView distance = (TextView)holder.itemView.findViewById(R.id.distance);
                Intrinsics.checkExpressionValueIsNotNull(distance, "holder.itemView.distance");
                Double distanceValue = appointment.getDistance();
                // A missing distance is treated as 0, which formatDistance shows as 0.0 米.
                distance.setText((CharSequence)formatDistance(distanceValue != null ? distanceValue.doubleValue() : 0.0D));
                TextView orderInfo = (TextView)holder.itemView.findViewById(R.id.orderInfo);
                Intrinsics.checkExpressionValueIsNotNull(orderInfo, "holder.itemView.orderInfo");
                orderInfo.setText((CharSequence)buildLabelValue("订单编号：", appointment.getOrderId()));
                TextView tvTime = (TextView)holder.itemView.findViewById(R.id.time);
                Intrinsics.checkExpressionValueIsNotNull(tvTime, "holder.itemView.time");
                tvTime.setText((CharSequence)time);
                // The listener is looked up on each click, so replacing it later also affects rows
                // that are already bound.
                holder.itemView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                    public final void onClick(View it) {
                        DispatchRecordAdapter.this.getItemClickListener().invoke(appointment);
                    }
                }));
                // seconds left until the order expires
                final Ref.LongRef remaining = new Ref.LongRef();
                // Integer division drops the part-second: an expiry 90,500 ms ahead gives 90,
                // shown as 1:30. The value is held in a LongRef so the ticker below can decrement
                // the same count.
                remaining.element = (appointment.getExpiredTime() - System.currentTimeMillis()) / (long)1000;
                long secondsLeft = remaining.element;
                if (0 < secondsLeft) {
                    TextView timeLeft = (TextView)holder.itemView.findViewById(R.id.timeLeft);
                    Intrinsics.checkExpressionValueIsNotNull(timeLeft, "holder.itemView.timeLeft");
                    timeLeft.setText((CharSequence)formatMinutesSeconds(remaining.element));
                } else {
                    TextView timeLeft = (TextView)holder.itemView.findViewById(R.id.timeLeft);
                    Intrinsics.checkExpressionValueIsNotNull(timeLeft, "holder.itemView.timeLeft");
                    timeLeft.setText("订单已过期");
                }

                // counts down once per second until the order has expired
                final Runnable ticker = new Runnable() {
                    public void run() {
                        // Decrements the count captured at bind time instead of re-reading the
                        // clock, so the shown value follows the number of ticks that have run.
                        remaining.element--;
                        long secondsLeft = remaining.element;
                        if (0 < secondsLeft) {
                            TextView timeLeft = (TextView)holder.itemView.findViewById(R.id.timeLeft);
                            Intrinsics.checkExpressionValueIsNotNull(timeLeft, "holder.itemView.timeLeft");
                            timeLeft.setText((CharSequence)formatMinutesSeconds(remaining.element));
                            DispatchRecordAdapter.this.getTimer().postDelayed((Runnable)this, 1000L);
                        } else {
                            TextView timeLeft = (TextView)holder.itemView.findViewById(R.id.timeLeft);
                            Intrinsics.checkExpressionValueIsNotNull(timeLeft, "holder.itemView.timeLeft");
                            timeLeft.setText("订单已过期");
                            // Not reposting already ends the chain; this removal also clears any
                            // copy that is still queued.
                            DispatchRecordAdapter.this.getTimer().removeCallbacks((Runnable)this);
                        }

                    }
                };
                // The ticker of this row's earlier binding is kept in its view's tag and stopped here.
                this.timer.removeCallbacks((Runnable)holder.itemView.getTag());
                holder.itemView.setTag(ticker);
                // The ticker is posted even for an order that has already expired. Its first run
                // drops the count below one and only shows the expired text.
                this.timer.postDelayed(ticker, 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Seconds are not zero-padded: 125 gives 2:5 and 60 gives 1:0.
     */
    private String formatMinutesSeconds(long remaining) {
        return remaining/60+":"+remaining%60;
    }

    private Spanned buildLabelValue(String label, Object value) {
        // The label is greyed with a font tag and the value is concatenated into the same HTML
        // string. A null value becomes the text null through string concatenation.
        Spanned spanned =Html.fromHtml("<font color=#b7b7b7>" + label + "</font>"+value);
        Intrinsics.checkExpressionValueIsNotNull(spanned, "Html.fromHtml(\"<font col…b7b7>$hint</font>$value\")");
        return spanned;
    }
    private String formatDistance( double distanceByMeter) {
        // Only distances strictly above 1000 switch to kilometres: 1500 gives 1.5千米, while 1000
        // gives 1000.0 米.
        return distanceByMeter > (double)1000 ? distanceByMeter / (double)1000 + "千米" : distanceByMeter + " 米";
    }

}
