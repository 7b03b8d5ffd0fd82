/*
 * Fills one appointment row: the constructor finds the row's text views once, and bind writes the
 * address, car type, distance, order number, type banner, accept colour and wash time from the
 * appointment. The banner drawable and the accept colour are both picked from the type code: 1 and
 * 2 share a choice, 3 has its own, and anything else gets a default. A null appointment is
 * tolerated, because every view falls back to a placeholder and the banner is hidden.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.AppointmentDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppointmentViewHolder extends RecyclerView.ViewHolder {
    private final TextView acceptView;
    private final TextView addressView;

    private final TextView carTypeView;

    private final TextView distanceView;

    private final TextView orderNoView;

    private final TextView timeView;

    public final TextView getAcceptView() {
        return this.acceptView;
    }

    /**
     * The row layout must hold these six ids as TextViews, otherwise the casts throw; a missing id
     * leaves its field null.
     */
    public AppointmentViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.addressTv);
        this.addressView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.carTypeTv);
        this.carTypeView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.distanceTv);
        this.distanceView = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.orderNoTv);
        this.orderNoView = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.timeTv);
        this.timeView = (TextView) findViewById5;
        View findViewById6 = view.findViewById(R.id.acceptTv);
        this.acceptView = (TextView) findViewById6;
    }

    private final String typeColor(String type) {
        switch (type) {
            case "1":
                return "#3eaeff";
            case "2":
                return "#3eaeff";
            case "3":
                return "#ad7936";
            default:
                return "#484e74";
        }
    }

    /**
     * Every view is written on each call, so a recycled row never keeps values from the item it
     * showed before.
     */
    public final void bind(Appointment item) {
        int appointmentTypeLogo;
        TextView textView = this.addressView;
        AppointmentDetail detail = item != null ? item.getDetail() : null;
        textView.setText(formatLabel("预约地址：", detail != null ? detail.getAddress() : null));
        TextView textView2 = this.carTypeView;
        AppointmentDetail detail2 = item != null ? item.getDetail() : null;
        textView2.setText(formatLabel("车型车系：", detail2 != null ? detail2.getCarTypeName() : null));
        TextView textView3 = this.distanceView;
        Double distance = item != null ? item.getDistance() : null;
        // A missing distance is shown as 0.0, giving "0.0 米".
        textView3.setText(formatDistance(distance != null ? distance : 0.0));
        this.orderNoView.setText(formatLabel("订单编号：", item != null ? item.getOrderId() : null));
        ((AppCompatTextView) this.itemView.findViewById(R.id.statusBannerTv)).setText(item != null ? item.getTypeName() : null);
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.itemView.findViewById(R.id.statusBannerTv);
        // The banner text is the type name, and the banner is removed from layout entirely when
        // there is no item.
        appCompatTextView.setVisibility(item != null ? View.VISIBLE : View.GONE);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) this.itemView.findViewById(R.id.statusBannerTv);
        Context context = this.itemView.getContext();
        // The int type is boxed and stringified so it can be switched on; a null item yields
        // "null", which falls to the default drawable, while type 3 gives "3" and the repair
        // drawable.
        String valueOf = String.valueOf(item != null ? Integer.valueOf(item.getType()) : null);
        switch (valueOf) {
            case "1":
                appointmentTypeLogo = R.drawable.ic_order_washing;
                break;
            case "2":
                appointmentTypeLogo = R.drawable.ic_order_washing;
                break;
            case "3":
                appointmentTypeLogo = R.drawable.ic_order_repair;
                break;
            default:
                appointmentTypeLogo = R.drawable.ic_order_default;
                break;
        }
        appCompatTextView2.setBackground(ContextCompat.getDrawable(context, appointmentTypeLogo));
        AppCompatTextView appCompatTextView3 = (AppCompatTextView) this.itemView.findViewById(R.id.acceptTv);
        appCompatTextView3.setBackgroundColor(Color.parseColor(typeColor(String.valueOf(item != null ? Integer.valueOf(item.getType()) : null))));
        // getWashTime is read as epoch milliseconds and formatted in the device's default time
        // zone; a null item formats epoch zero.
        String washTime = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(item != null ? item.getWashTime() : 0));
        this.timeView.setText(washTime);
    }

    /**
     * The label is drawn in #b7b7b7 before the value, and String.valueOf turns a null value into
     * the literal text "null".
     */
    private final Spanned formatLabel(String str, Object obj) {
        // the value is escaped so that text from the order is not read as markup
        Spanned spanned = Html.fromHtml("<font color=#b7b7b7>" + str + "</font>" + TextUtils.htmlEncode(String.valueOf(obj)));
        return spanned;
    }

    /**
     * Only values strictly above 1000 are divided and given the kilometre suffix, so 2500.0 gives
     * "2.5千米" while 1000.0 stays "1000.0 米".
     */
    private final String formatDistance(double distance) {
        String stringBuilder;
        if (distance > 1000) {
            StringBuilder sb = new StringBuilder();
            sb.append(distance / 1000);
            sb.append("千米");
            stringBuilder = sb.toString();
        } else {
            stringBuilder = distance + " 米";
        }
        return stringBuilder;
    }
}
