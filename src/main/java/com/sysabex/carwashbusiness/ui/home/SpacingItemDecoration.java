/*
 * Item decoration that puts a 32 px gap above every RecyclerView item, including the first row and
 * the footer; the other sides keep whatever the base class sets.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    SpacingItemDecoration() {
    }

    public void getItemOffsets(@NotNull Rect outRect,
                               @NotNull View view, @NotNull RecyclerView parent,
                               @NotNull RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        // The offset is in raw pixels, so the gap's visible size changes with screen density.
        outRect.top = 32;
    }
}
