/*
 * RecyclerView holder that only stores the view passed to its constructor; it has no fields or
 * binding code.
 */
package com.sysabex.carwashbusiness.ui.user.clientcomment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ClientCommentViewHolder extends RecyclerView.ViewHolder {

    public ClientCommentViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }
}
