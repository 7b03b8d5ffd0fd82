package com.sysabex.carwashbusiness.ui.wash.order;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.e.a.b_2;
import c.e.b.f;
import c.l;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.c.d.a.g;
import com.bumptech.glide.c.d.a.u;
import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.imageloading.GlideApp;
import com.sysabex.carwashbusiness.imageloading.GlideRequest;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.AppointmentDetail;
import com.sysabex.carwashbusiness.ui.components.FooterViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.anko.i;

/**
 * Lists appointments followed by one footer row; positions 0 to size-1 index appointments
 * directly, and the last position is always the footer.
 */
public final class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<Appointment> appointments = new ArrayList<>();

    public b_2<? super Appointment, l> itemListener;

    /**
     * Passed to FooterViewHolder.setFooterState each time the footer is bound.
     */
    private int footerSpanSize = 4;

    /**
     * Read at click time, not at bind time, so setItemListener must run before any row can be
     * tapped.
     */
    public final b_2<Appointment, l> getItemListener() {
        b_2<? super Appointment, l> listener = itemListener;
        if (listener == null) {
            f.b("itemListener");
        }
        return (b_2<Appointment, l>) listener;
    }

    public final void setItemListener(b_2<? super Appointment, l> listener) {
        f.b(listener, "<set-?>");
        itemListener = listener;
    }

    /**
     * Does not notify, so a new value shows only when the footer is next bound.
     */
    public final void setFooterSpanSize(int footerSpanSize) {
        this.footerSpanSize = footerSpanSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        f.b(parent, "parent");
        RecyclerView.ViewHolder holder ;
        // Types 1 and 100 must match getItemViewType; any other type throws
        // IllegalArgumentException.
        switch (viewType) {
            case 1:
                holder = new OrderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false));
                break;
            case 100:
                holder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.page_footer_lyt, parent, false));
                break;
            default:
                throw new IllegalArgumentException("unknown view type");
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still has a count of 1 and shows only the
        // footer.
        return 1 + appointments.size();
    }

    // The last position is always the footer
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? 100 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        f.b(holder, "holder");
        if (holder instanceof OrderViewHolder) {
            // Only non-footer positions reach here, so position is always below
            // appointments.size().
            Appointment item = appointments.get(position);

            // With no detail, the type and plate parts become the text "null", giving
            // "null/null/". A missing colour falls back to an empty string.
            String carInfo = new StringBuilder().append(item.getDetail() != null ? item.getDetail().getCarTypeName() : null)
                    .append('/').append(item.getDetail() != null ? item.getDetail().getCarNo() : null).append('/')
                    .append(item.getDetail() != null && item.getDetail().getCarColor() != null ? item.getDetail().getCarColor() : "").toString();
            // The pattern is fixed as "yyyy-MM-dd HH:mm". Date.format uses the device's default
            // time zone.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            long swashTime;
            // The duration is shown only for status "5". Integer division truncates to whole
            // minutes, e.g. 1,530,000 ms becomes 25 minutes.
            if ("5".equals(item.getStatus()))
                swashTime = (item.getCompletedTime() - item.getArriveTime()) / 1000 / 60;
            else {
                swashTime = 0;
            }
            // A zero duration shows the date alone. This covers other statuses and status "5" jobs
            // under one minute.
            String time = !(swashTime == 0) ? (format.format(new Date(item.getWashTime())) + "·" + swashTime + " 分钟") : format.format(new Date(item.getWashTime()));
            // The rebate value is appended as it is, with no rounding or formatting.
            String money = "￥" + item.getServiceRebate();

            // Falls back to the gender name when there is no contact name. With no detail at all,
            // this gives the text "null".
            String registerName = item.getDetail() != null ? item.getDetail().getContactName() : null;
            if (registerName == null) {
                registerName = "" + (item.getDetail() != null ? item.getDetail().getGenderName() : null);
            }
            TextView carName = (TextView) holder.itemView.findViewById(R.id.carName);
            f.a((Object) carName, "holder.itemView.carName");
            carName.setText(carInfo);
            TextView address = (TextView) holder.itemView.findViewById(R.id.address);
            f.a((Object) address, "holder.itemView.address");
            address.setText(formatLabel("预约地址：", item.getDetail() != null ? item.getDetail().getAddress() : null));
            TextView carOwner = (TextView) holder.itemView.findViewById(R.id.carOwner);
            f.a((Object) carOwner, "holder.itemView.carOwner");
            carOwner.setText(formatLabel("联系人：", registerName));

            TextView timeView = (TextView) holder.itemView.findViewById(R.id.time);
            f.a((Object) timeView, "holder.itemView.time");
            timeView.setText(formatLabel("预约时间：", time));
            TextView moneyView = (TextView) holder.itemView.findViewById(R.id.money);
            f.a((Object) moneyView, "holder.itemView.money");
            moneyView.setText(money);

            int iconRes;
            // Types 1 and 2 share the wash icon and type 3 uses the repair icon. Any other value
            // uses the default icon; the placeholder switch below follows the same mapping.
            switch (String.valueOf(item.getType())) {
                case "1": {
                    iconRes = R.drawable.ic_order_classify_wash;
                    break;
                }
                case "2": {
                    iconRes = R.drawable.ic_order_classify_wash;
                    break;
                }
                case "3": {
                    iconRes = R.drawable.ic_order_classify_repair;
                    break;
                }
                default: {
                    iconRes = R.drawable.ic_order_classfy_default;
                }
            }
            ((AppCompatImageView) holder.itemView.findViewById(R.id.orderTypeBannerIv)).setImageResource(iconRes);
            AppCompatTextView statusBannerTv = (AppCompatTextView) holder.itemView.findViewById(R.id.statusBannerTv);
            f.a((Object) statusBannerTv, "holder.itemView.statusBannerTv");
            statusBannerTv.setText(item.getTypeName());
             /*
            用户取消: 2
            前往中: 4
            待评价: 5 And isComment == "0"
            已完成: 5
            服务中: 6
            服务人员取消: 7
            未到预约时间: 8
            */
            TextView washStatus = (TextView) holder.itemView.findViewById(R.id.washStatus);
            // getStatus() must not be null, because a switch on a null String throws
            // NullPointerException. Holders are recycled, so every branch resets visibility and
            // text.
            switch (item.getStatus()) {
                case "2": {
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("用户取消");
                    i.a(washStatus, Color.parseColor("#ffc000"));
                    break;
                }
                case "4": {
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("前往中");
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    i.a(washStatus, Color.parseColor("#2ea821"));
                    break;
                }
                case "5": {
                    // Only the exact string "0" means awaiting review. Any other value, null
                    // included, counts as completed.
                    if ("0".equals(item.isComment())) {
                        f.a((Object) washStatus, "holder.itemView.washStatus");
                        washStatus.setVisibility(View.VISIBLE);
                        f.a((Object) washStatus, "holder.itemView.washStatus");
                        washStatus.setText("待评价");
                        f.a((Object) washStatus, "holder.itemView.washStatus");
                        i.a(washStatus, Color.parseColor("#2ea821"));
                    } else {
                        f.a((Object) washStatus, "holder.itemView.washStatus");
                        washStatus.setVisibility(View.VISIBLE);
                        f.a((Object) washStatus, "holder.itemView.washStatus");
                        washStatus.setText("已完成");
                        f.a((Object) washStatus, "holder.itemView.washStatus");
                        i.a(washStatus, Color.parseColor("#3eaeff"));
                    }
                    break;
                }
                case "6": {
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    i.a(washStatus, Color.parseColor("#2ea821"));
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("服务中");
                    break;
                }
                case "7": {
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("服务人员取消");
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    i.a(washStatus, Color.parseColor("#ffc000"));
                    break;
                }
                case "8": {
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("未到预约时间");
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    i.a(washStatus, Color.parseColor("#ffc000"));
                    break;
                }
                // Clears the text so a recycled row does not keep its previous label. The colour
                // from an earlier bind is left as it was.
                default: {
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    f.a((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("");
                    break;
                }
            }
            // Re-set on every bind so the click reports this row's item, not one from an earlier
            // bind of the recycled view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getItemListener().a(item);
                }
            });
            int placeholderRes;
            switch (String.valueOf(item.getType())) {
                case "1": {
                    placeholderRes = R.drawable.vehicle_placeholder_washing;
                    break;
                }
                case "2": {
                    placeholderRes = R.drawable.vehicle_placeholder_washing;
                    break;
                }
                case "3": {
                    placeholderRes = R.drawable.vehicle_placeholder_repair;
                    break;
                }
                default: {
                    placeholderRes = R.drawable.vehicle_placeholder_default;
                }
            }
            GlideRequest<Drawable> drawableGlideRequest = GlideApp.with(holder.itemView.getContext())
                    .load(item.getDetail() != null ? item.getDetail().getCarPicture() : null)
                    .placeholder(placeholderRes)
                    .transform(new MultiTransformation(new g(), new u(10)));
            // Loading into the same image view replaces its earlier request, so a recycled row
            // does not show the previous car.
            f.a((Object) drawableGlideRequest.into((AppCompatImageView) holder.itemView.findViewById(R.id.carAvatar)),
                    "GlideApp.with(holder.ite…older.itemView.carAvatar)");

        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).setFooterState(footerSpanSize);
            ((FooterViewHolder) holder).setNoMoreMessage("无更多订单信息了");
        }
    }

    /**
     * The hint is drawn in grey (#666666) and the value follows in the default colour. A null
     * value appears as the text "null".
     */
    private Spanned formatLabel(String hint, Object value) {
        Spanned html = Html.fromHtml("<font color=#666666>" + hint + "</font>" + value);
        f.a((Object) html, "Html.fromHtml(\"<font col…6666>$hint</font>$value\")");
        return html;
    }

    /**
     * Copies the elements, so later changes to the caller's list do not affect the adapter. The
     * footer stays last.
     */
    public final void setAppointments(List<Appointment> list) {
        f.b(list, "list");
        appointments.clear();
        appointments.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Leaves only the footer row.
     */
    public final void clearAppointments() {
        appointments.clear();
        notifyDataSetChanged();
    }

}
