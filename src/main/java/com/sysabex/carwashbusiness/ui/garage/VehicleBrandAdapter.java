/*
 * Supplies the indexable list's two row kinds: letter titles from the index, and brand rows with a
 * name and a logo. Both kinds share one holder class, which looks up its views once; title rows
 * use only its name view.
 */
package com.sysabex.carwashbusiness.ui.garage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.imageloading.GlideApp;
import com.sysabex.carwashbusiness.model.VehicleBrand;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * The brand picker's rows: a letter title per index section, and a brand with its logo.
 */
public class VehicleBrandAdapter extends IndexableAdapter<VehicleBrand> {

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Inflated against the parent without attaching, so the row gets layout params from the
        // list.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_brand_title, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_brand, parent, false));
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((Holder) holder).nameTv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, VehicleBrand entity) {
        Holder row = (Holder) holder;
        row.nameTv.setText(entity.getName());
        // The placeholder shows while the logo loads. Loading into a reused holder's view replaces
        // that view's earlier request, so a recycled row shows no stale logo.
        GlideApp.with(row.itemView.getContext()).load(entity.getLogo())
                .placeholder(R.drawable.gray_placeholder).into(row.logoIv);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final ImageView logoIv;

        Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.nameTv);
            logoIv = itemView.findViewById(R.id.logoIv);
        }
    }
}
