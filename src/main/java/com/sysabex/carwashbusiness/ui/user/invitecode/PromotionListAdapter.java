/*
 * Shows a list of promotions in a RecyclerView, with one footer row that is always last.
 * setPromotions replaces the whole list and redraws it. setFooterState stores a state that the
 * footer takes on the next time it is bound. Tapping a row calls the item listener with that row's
 * promotion. Each row shows labelled text, a masked phone number and an avatar loaded through
 * Glide, center-cropped with rounded corners.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.imageloading.GlideApp;
import com.sysabex.carwashbusiness.imageloading.GlideRequest;
import com.sysabex.carwashbusiness.model.Promotion;
import com.sysabex.carwashbusiness.ui.components.FooterViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class PromotionListAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
    public Function1<? super Promotion, Unit> itemListener;
    private final java.util.ArrayList<Promotion> promotionList = new ArrayList<>();
    /**
     * This value is passed to the footer on every bind. setFooterState does not redraw, so a new
     * value only shows once the footer is bound again.
     */
    private int footerState = 4;
    
    public final Function1<Promotion, Unit> getItemListener() {
        return (Function1<Promotion, Unit>) itemListener;
    }
    
    public final void setItemListener(Function1<? super Promotion, Unit> listener) {
        itemListener = listener;
    }
    
    public final void setFooterState(int footerState) {
        this.footerState = footerState;
    }
    
    /**
     * The rows are copied in, so later changes to the caller's list do not show until the next
     * call. notifyDataSetChanged rebinds every row, the footer included.
     */
    public final void setPromotions(java.util.List<Promotion> list) {
        promotionList.clear();
        promotionList.addAll(list);
        notifyDataSetChanged();
    }
    
    // View type 1 is a promotion row, 100 the trailing footer row.
    @java.lang.Override()
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only the two types returned by getItemViewType are expected here, and any other value
        // fails fast.
        if (viewType != 1) {
            if (viewType != 100) {
                throw new IllegalArgumentException("unknown view type");
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_footer_lyt, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_item, parent, false);
            holder = new PromotionViewHolder(view);
        }
        return holder;
    }
    
    @java.lang.Override()
    public int getItemCount() {
        // The extra slot is the footer, so 3 promotions give a count of 4, and an empty list still
        // shows the footer alone.
        return promotionList.size() + 1;
    }
    
    @java.lang.Override()
    public int getItemViewType(int position) {
        // Only the last position is the footer, so with 3 promotions position 3 gets type 100 and
        // positions 0 to 2 get type 1.
        return position == getItemCount() - 1 ? 100 : 1;
    }
    
    @java.lang.Override()
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PromotionViewHolder) {
            // The footer is always last, so any promotion position maps straight to the same index
            // in the list.
            final Promotion promotion = promotionList.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    getItemListener().invoke(promotion);
                }
            });
            String nickname = "\u6635\u79f0\uff1a" + promotion.getNickname();
            String registerTime = "\u6ce8\u518c\u65f6\u95f4\uff1a"
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(promotion.getCreateTime()));
            String phone = "\u624b\u673a\u53f7\uff1a" + maskPhone(promotion.getPhone());
            String money = "\u8d21\u732e+" + promotion.getInvitationMoney();
            ((AppCompatTextView) holder.itemView.findViewById(R.id.name)).setText(nickname);
            ((AppCompatTextView) holder.itemView.findViewById(R.id.registerTime)).setText(registerTime);
            ((AppCompatTextView) holder.itemView.findViewById(R.id.phone)).setText(phone);
            ((AppCompatTextView) holder.itemView.findViewById(R.id.money)).setText(money);
            // The placeholder shows until the avatar loads. The transformations run in order,
            // cropping to the view's bounds first and then rounding the corners by 10 pixels.
            GlideRequest<Drawable> request = GlideApp.with(holder.itemView.getContext())
                    .load(promotion.getAvatar())
                    .placeholder(R.drawable.gray_placeholder)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(10)));
            request.into((AppCompatImageView) holder.itemView.findViewById(R.id.avatar));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            // The footer gets the latest stored state and its message text on every bind.
            footer.setFooterState(Integer.valueOf(footerState));
            footer.setNoMoreMessage("\u6ca1\u6709\u66f4\u591a\u7684\u63a8\u5e7f\u4e86");
        }
    }
    
    /**
     * Keeps the first three and last three digits of an 11-digit phone number.
     */
    private final java.lang.String maskPhone(java.lang.String $this$maskPhone) {
        // Given "12345678901" this returns "123****901". A null value, or one of any other length,
        // becomes "****".
        if ($this$maskPhone != null && $this$maskPhone.length() == 11) {
            String prefix = $this$maskPhone.substring(0, 3);
            String suffix = $this$maskPhone.substring(8);
            return prefix + "****" + suffix;
        }
        return "****";
    }
}
