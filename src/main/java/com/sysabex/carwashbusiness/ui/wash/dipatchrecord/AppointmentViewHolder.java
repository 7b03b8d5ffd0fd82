/*
 * RecyclerView holder that only wraps the item view and keeps no extra state.
 */
package com.sysabex.carwashbusiness.ui.wash.dipatchrecord;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class AppointmentViewHolder extends RecyclerView.ViewHolder {
	public AppointmentViewHolder(View view) {
		super(view);
	}
}
