/*
 * List footer that follows a NetworkState. It shows a spinner while running, a no-more block after
 * success and neither after failure. bind is the plain entry point. bindHidingProgress can force
 * both views hidden once the status has been applied, and it sets the message text on every call.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;

public final class NetworkStateViewHolder extends RecyclerView.ViewHolder {
    public NetworkStateViewHolder(View view) {
        super(view);
    }

    /**
     * Binds without forcing anything hidden, so the status alone decides visibility.
     */
    public final void bind(NetworkState networkState, String msg) {
        this.bindHidingProgress(networkState, msg, false);
    }

    public final void bindHidingProgress(NetworkState networkState,
                                         String msg, boolean hideProgress) {
        ProgressBar footerProgress;
        LinearLayout noMoreLyt;
        Status status;
        // A null state and a null status are treated alike; the visibilities then stay as the
        // recycled view last had them.
        if(networkState!=null){
            status=networkState.getStatus();
        }else{
            status=null;
        }
        if (status != null) {
            switch (status) {
                case SUCCESS:
                    footerProgress = (ProgressBar)this.itemView.findViewById(R.id.footerProgress);
                    footerProgress.setVisibility(View.GONE);
                    noMoreLyt = (LinearLayout)this.itemView.findViewById(R.id.noMoreLyt);
                    noMoreLyt.setVisibility(View.VISIBLE);
                    break;
                case FAILED:
                    footerProgress = (ProgressBar)this.itemView.findViewById(R.id.footerProgress);
                    footerProgress.setVisibility(View.GONE);
                    noMoreLyt = (LinearLayout)this.itemView.findViewById(R.id.noMoreLyt);
                    noMoreLyt.setVisibility(View.GONE);
                    break;
                case RUNNING:
                    footerProgress = (ProgressBar)this.itemView.findViewById(R.id.footerProgress);
                    footerProgress.setVisibility(View.VISIBLE);
                    noMoreLyt = (LinearLayout)this.itemView.findViewById(R.id.noMoreLyt);
                    noMoreLyt.setVisibility(View.GONE);
            }
        }

        // Runs after the status switch, so it overrides whatever the status showed; with no status
        // it is the only visibility change.
        if (hideProgress) {
            footerProgress = (ProgressBar)this.itemView.findViewById(R.id.footerProgress);
            footerProgress.setVisibility(View.GONE);
            noMoreLyt = (LinearLayout)this.itemView.findViewById(R.id.noMoreLyt);
            noMoreLyt.setVisibility(View.GONE);
        }

        // The message is set on every call, whatever the status.
        TextView tvNotFountData = (TextView)this.itemView.findViewById(R.id.noMoreData);
        tvNotFountData.setText(msg);
    }
}
