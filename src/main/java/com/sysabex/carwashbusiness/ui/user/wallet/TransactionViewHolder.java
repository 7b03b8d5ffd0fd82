package com.sysabex.carwashbusiness.ui.user.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for one transaction row; WalletAdapter looks its views up on itemView.
 */
public final class TransactionViewHolder extends RecyclerView.ViewHolder {

  public TransactionViewHolder(View view) {
    super(view);
  }
}
