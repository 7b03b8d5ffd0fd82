/*
 * Gives every list item a 32-pixel top offset, the first item included, so rows are spaced apart
 * and the list starts below its top edge.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class TopSpacingDecoration extends RecyclerView.ItemDecoration {
    TopSpacingDecoration() {}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = 32;
    }
}
