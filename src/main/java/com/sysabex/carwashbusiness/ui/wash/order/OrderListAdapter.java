/*
 * Feeds a RecyclerView with one row per appointment followed by a single footer row, so the item
 * count is always the list size plus one. The hosting screen supplies data through setAppointments
 * or clearAppointments, each of which replaces the whole content and refreshes every row, and it
 * must set itemListener before any row is tapped. onCreateViewHolder picks the layout from the
 * view type that getItemViewType derives from the position. onBindViewHolder then either fills an
 * order row from its appointment or hands footerSpanSize to the footer. formatLabel builds the
 * labelled text for the address, contact and time rows.
 */
package com.sysabex.carwashbusiness.ui.wash.order;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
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

import org.jetbrains.anko.Sdk27PropertiesKt;

/**
 * View types are 1 for an appointment row and 100 for the footer, and these two values are the
 * only ones onCreateViewHolder accepts.
 */
public final class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter and changed only through setAppointments and clearAppointments, which
     * both call notifyDataSetChanged so that positions stay in step with the RecyclerView.
     */
    private final ArrayList<Appointment> appointments = new ArrayList<>();

    /**
     * Called with the tapped appointment. It has no default, so a tap before it is set ends in the
     * uninitialized-property exception thrown by getItemListener.
     */
    public Function1<? super Appointment, Unit> itemListener;

    /**
     * Passed to the footer holder on each footer bind, so a new value only reaches the screen when
     * the footer is bound again, for example after setAppointments.
     */
    private int footerSpanSize = 4;

    /**
     * The listener is read here at click time, so a missing listener is detected on the first tap
     * rather than when rows are bound.
     */
    public final Function1<Appointment, Unit> getItemListener() {
        Function1<? super Appointment, Unit> listener = itemListener;
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemListener");
        }
        return (Function1<Appointment, Unit>) listener;
    }

    public final void setItemListener(Function1<? super Appointment, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
        itemListener = listener;
    }

    public final void setFooterSpanSize(int footerSpanSize) {
        this.footerSpanSize = footerSpanSize;
    }

    /**
     * Rows are inflated with attachToRoot false because the RecyclerView attaches them itself. Any
     * view type other than 1 or 100 throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        RecyclerView.ViewHolder holder ;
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
        // The extra one is the footer, so an empty list still yields one row, the footer alone.
        return 1 + appointments.size();
    }

    // The last position is always the footer
    @Override
    public int getItemViewType(int position) {
        // For example, with 3 appointments the count is 4, so position 3 gets type 100 and
        // positions 0 to 2 get type 1.
        return position == getItemCount() - 1 ? 100 : 1;
    }

    /**
     * Order rows use the position directly as the list index, which holds because the footer sits
     * after every appointment. Every view in the row is set again on each bind, since recycled
     * holders would otherwise keep the previous order's text, image and listener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (holder instanceof OrderViewHolder) {
            Appointment item = appointments.get(position);

            // Joins the car type name, number and colour with '/'. Only the colour falls back to
            // an empty string when it is absent, so a car with no colour gives "type/number/".
            String carInfo = new StringBuilder().append(item.getDetail() != null ? item.getDetail().getCarTypeName() : null)
                    .append('/').append(item.getDetail() != null ? item.getDetail().getCarNo() : null).append('/')
                    .append(item.getDetail() != null && item.getDetail().getCarColor() != null ? item.getDetail().getCarColor() : "").toString();
            // Times are formatted as year-month-day hour:minute in the device's default time zone.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            long swashTime;
            // The duration is computed only for status 5, in whole minutes with integer division.
            // For example, arrive and complete times 1,830,000 ms apart give 1,830 s, which
            // becomes 30 minutes.
            if ("5".equals(item.getStatus()))
                swashTime = (item.getCompletedTime() - item.getArriveTime()) / 1000 / 60;
            else {
                swashTime = 0;
            }
            // A zero duration, whether from another status or a job shorter than one minute, drops
            // the minutes suffix and shows the wash time alone.
            String time = !(swashTime == 0) ? (format.format(new Date(item.getWashTime())) + "·" + swashTime + " 分钟") : format.format(new Date(item.getWashTime()));
            // The rebate value is appended as it is, with no rounding or number formatting.
            String money = "￥" + item.getServiceRebate();

            // The contact name is preferred. The gender name is used only when the contact name is
            // null, not when it is empty.
            String registerName = item.getDetail() != null ? item.getDetail().getContactName() : null;
            if (registerName == null) {
                registerName = "" + (item.getDetail() != null ? item.getDetail().getGenderName() : null);
            }
            TextView carName = (TextView) holder.itemView.findViewById(R.id.carName);
            Intrinsics.checkExpressionValueIsNotNull((Object) carName, "holder.itemView.carName");
            carName.setText(carInfo);
            TextView address = (TextView) holder.itemView.findViewById(R.id.address);
            Intrinsics.checkExpressionValueIsNotNull((Object) address, "holder.itemView.address");
            // The address goes through formatLabel, so markup characters in it are escaped rather
            // than rendered.
            address.setText(formatLabel("预约地址：", item.getDetail() != null ? item.getDetail().getAddress() : null));
            TextView carOwner = (TextView) holder.itemView.findViewById(R.id.carOwner);
            Intrinsics.checkExpressionValueIsNotNull((Object) carOwner, "holder.itemView.carOwner");
            carOwner.setText(formatLabel("联系人：", registerName));

            TextView timeView = (TextView) holder.itemView.findViewById(R.id.time);
            Intrinsics.checkExpressionValueIsNotNull((Object) timeView, "holder.itemView.time");
            timeView.setText(formatLabel("预约时间：", time));
            TextView moneyView = (TextView) holder.itemView.findViewById(R.id.money);
            Intrinsics.checkExpressionValueIsNotNull((Object) moneyView, "holder.itemView.money");
            moneyView.setText(money);

            int iconRes;
            // The type is turned into a string first, so the cases match whatever value getType
            // returns. Types 1 and 2 share the wash icon, 3 gets the repair icon, and anything
            // else gets the default icon.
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
            Intrinsics.checkExpressionValueIsNotNull((Object) statusBannerTv, "holder.itemView.statusBannerTv");
            // The banner text comes from the type name in the model, while the icon above is
            // chosen from the type code.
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
            // Every branch makes the status view visible and sets its text, so a recycled row
            // never keeps an earlier order's status text. The colour is set only in the named
            // cases.
            switch (item.getStatus()) {
                case "2": {
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("用户取消");
                    Sdk27PropertiesKt.setTextColor(washStatus, Color.parseColor("#ffc000"));
                    break;
                }
                case "4": {
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("前往中");
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    Sdk27PropertiesKt.setTextColor(washStatus, Color.parseColor("#2ea821"));
                    break;
                }
                case "5": {
                    // Only the value "0" selects the first label. Any other value, null included,
                    // falls through to the completed label.
                    if ("0".equals(item.isComment())) {
                        Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                        washStatus.setVisibility(View.VISIBLE);
                        Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                        washStatus.setText("待评价");
                        Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                        Sdk27PropertiesKt.setTextColor(washStatus, Color.parseColor("#2ea821"));
                    } else {
                        Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                        washStatus.setVisibility(View.VISIBLE);
                        Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                        washStatus.setText("已完成");
                        Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                        Sdk27PropertiesKt.setTextColor(washStatus, Color.parseColor("#3eaeff"));
                    }
                    break;
                }
                case "6": {
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    Sdk27PropertiesKt.setTextColor(washStatus, Color.parseColor("#2ea821"));
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("服务中");
                    break;
                }
                case "7": {
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("服务人员取消");
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    Sdk27PropertiesKt.setTextColor(washStatus, Color.parseColor("#ffc000"));
                    break;
                }
                case "8": {
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("未到预约时间");
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    Sdk27PropertiesKt.setTextColor(washStatus, Color.parseColor("#ffc000"));
                    break;
                }
                default: {
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setVisibility(View.VISIBLE);
                    Intrinsics.checkExpressionValueIsNotNull((Object) washStatus, "holder.itemView.washStatus");
                    washStatus.setText("");
                    break;
                }
            }
            // A new listener is attached on each bind, so the captured item is the appointment now
            // shown in this row rather than one the holder showed earlier.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getItemListener().invoke(item);
                }
            });
            int placeholderRes;
            // Uses the same type grouping as the icon above, so the placeholder shown while the
            // car picture loads matches the order type.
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
            // CenterCrop runs before RoundedCorners within the MultiTransformation, so the corners
            // are rounded on the already cropped image. The radius of 10 is in pixels.
            GlideRequest<Drawable> drawableGlideRequest = GlideApp.with(holder.itemView.getContext())
                    .load(item.getDetail() != null ? item.getDetail().getCarPicture() : null)
                    .placeholder(placeholderRes)
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(10)));
            // into() starts the load and binds it to the carAvatar view, which also cancels any
            // earlier request still running for that recycled view.
            Intrinsics.checkExpressionValueIsNotNull((Object) drawableGlideRequest.into((AppCompatImageView) holder.itemView.findViewById(R.id.carAvatar)),
                    "GlideApp.with(holder.ite…older.itemView.carAvatar)");

        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).setFooterState(footerSpanSize);
            ((FooterViewHolder) holder).setNoMoreMessage("无更多订单信息了");
        }
    }

    /**
     * Prepends the hint in grey and appends the value, escaping only the value. For example, a
     * value "A<B" is encoded to "A&lt;B" and displays as A<B. A null value becomes the text "null"
     * through String.valueOf.
     */
    private Spanned formatLabel(String hint, Object value) {
        Spanned html = Html.fromHtml("<font color=#666666>" + hint + "</font>" + TextUtils.htmlEncode(String.valueOf(value)));
        Intrinsics.checkExpressionValueIsNotNull((Object) html, "Html.fromHtml(\"<font col…6666>$hint</font>$value\")");
        return html;
    }

    /**
     * Copies the caller's elements into the adapter's own list, so later changes to the passed
     * list are not seen until the next call. An empty list leaves only the footer.
     */
    public final void setAppointments(List<Appointment> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        appointments.clear();
        appointments.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Leaves only the footer row. The listener and the footer span size are kept.
     */
    public final void clearAppointments() {
        appointments.clear();
        notifyDataSetChanged();
    }

}
