/*
 * A RecyclerView view holder that only wraps the given item view and adds nothing.
 */
package com.sysabex.carwashbusiness.ui.user.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class WalletViewHolder extends RecyclerView.ViewHolder {

  public WalletViewHolder(View view) {
    super(view);
  }
}
