/*
 * Holds one order row view for RecyclerView and adds no fields or behaviour.
 */
package com.sysabex.carwashbusiness.ui.wash.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class OrderViewHolder extends RecyclerView.ViewHolder{
    public OrderViewHolder(View view){
        super(view);
    }
}
