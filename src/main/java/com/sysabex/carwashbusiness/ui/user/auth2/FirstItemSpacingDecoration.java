/*
 * Adds 20 pixels of space above the list's first row and no offset to any other row; the auth list
 * fragment attaches it to its RecyclerView.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FirstItemSpacingDecoration extends RecyclerView.ItemDecoration {
    FirstItemSpacingDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        // getChildAdapterPosition returns -1 (NO_POSITION) for a view that is being removed, so
        // that view gets no top spacing.
        if(parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 20;
        }

    }
}
