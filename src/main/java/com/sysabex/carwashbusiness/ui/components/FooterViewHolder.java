/*
 * Footer row for a RecyclerView list. It shows a loading spinner or a no-more block according to
 * an integer state and holds a settable message.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(View view) {
        super(view);
    }

    public final void setFooterState(Integer footerState) {
        ProgressBar footerProgress;
        LinearLayout noMoreLyt;
        // State 1 shows only the progress bar and state 2 only the no-more layout; null or any
        // other value hides both. The views are looked up again on each call.
        if (footerState != null && footerState == 1) {
            footerProgress = (ProgressBar)this.itemView.findViewById(R.id.footerProgress);
            footerProgress.setVisibility(View.VISIBLE);
            noMoreLyt = (LinearLayout)this.itemView.findViewById(R.id.noMoreLyt);
            noMoreLyt.setVisibility(View.GONE);
        } else if (footerState != null && footerState == 2) {
            footerProgress = (ProgressBar)this.itemView.findViewById(R.id.footerProgress);
            footerProgress.setVisibility(View.GONE);
            noMoreLyt = (LinearLayout)this.itemView.findViewById(R.id.noMoreLyt);
            noMoreLyt.setVisibility(View.VISIBLE);
        } else {
            footerProgress = (ProgressBar)this.itemView.findViewById(R.id.footerProgress);
            footerProgress.setVisibility(View.GONE);
            noMoreLyt = (LinearLayout)this.itemView.findViewById(R.id.noMoreLyt);
            noMoreLyt.setVisibility(View.GONE);
        }

    }

    public final void setNoMoreMessage(String msg) {
        // Sets the text whatever the current footer state is.
        TextView tvNotFountData = (TextView)this.itemView.findViewById(R.id.noMoreData);
        tvNotFountData.setText(msg);
    }
}
