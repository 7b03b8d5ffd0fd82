/*
 * Feeds a RecyclerView with one header row followed by one row per IncomeRank. setIncomeList keeps
 * the list reference it is given rather than a copy, so a caller that later changes that list must
 * call notifyDataSetChanged itself. getItemViewType marks position 0 as the header,
 * onCreateViewHolder picks a layout by that type, and onBindViewHolder fills only rank rows,
 * shifting positions by one.
 */
package com.sysabex.carwashbusiness.ui.user.income;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.IncomeRank;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class IncomeAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
    private ArrayList<IncomeRank> incomeList;

    /**
     * Must run before the adapter is attached, since getItemCount throws while incomeList is
     * unset.
     */
    public final void setIncomeList(ArrayList<IncomeRank> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        incomeList = list;
        notifyDataSetChanged();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Object holder;
        View view;
        // view type 1 is the header, every other type is a rank row
        if (viewType != 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…em_income, parent, false)");
            holder = new RankViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item_income, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…em_income, parent, false)");
            holder = new HeaderViewHolder(view);
        }

        return (android.support.v7.widget.RecyclerView.ViewHolder) holder;
    }

    @Override
    public int getItemCount() {
        ArrayList<IncomeRank> list = incomeList;
        if (incomeList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("incomeList");
        }

        // Adds one slot for the header: three ranks give four items, with ranks at positions 1 to
        // 3.
        return list.size() + 1;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (holder instanceof RankViewHolder) {
            ArrayList<IncomeRank> list = this.incomeList;
            if (this.incomeList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("incomeList");
            }

            // Rank rows start at position 1, so position 1 reads list index 0; the raw position is
            // passed on as the displayed rank number.
            Object item = list.get(position - 1);
            Intrinsics.checkExpressionValueIsNotNull(item, "incomeList[position - 1]");
            IncomeRank rank = (IncomeRank) item;
            ((RankViewHolder) holder).bind((IncomeRank) rank, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        byte viewType;
        // Only position 0 gets type 1, the header; every other position gets type 2.
        if (position == 0) {
            viewType = 1;
        } else {
            viewType = 2;
        }
        return viewType;
    }
}
