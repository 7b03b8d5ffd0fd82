/*
 * Scroll listener that asks for the next page when a linear list nears its end. The loading flag
 * blocks further requests until the layout manager's item count grows past the count seen last
 * time. reset must be called when the list is reloaded from page one, or the old count would keep
 * new requests blocked.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal;
    private boolean loading;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    private int currentPage;
    private final LinearLayoutManager layoutManager;

    public abstract void onLoadMore(int page);


    public EndlessScrollListener(LinearLayoutManager mLinearLayoutManager) {
        super();
        this.layoutManager = mLinearLayoutManager;
        // Starts in the loading state, so no request fires until the first items have been
        // counted.
        this.loading = true;
        this.currentPage = 1;
    }

    public final void reset() {
        this.loading = true;
        this.currentPage = 1;
        this.totalItemCount = this.visibleItemCount = this.firstVisibleItem = this.previousTotal = 0;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.visibleItemCount = recyclerView.getChildCount();
        this.totalItemCount = this.layoutManager.getItemCount();
        this.firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        if (this.loading && this.totalItemCount > this.previousTotal) {
            this.loading = false;
            this.previousTotal = this.totalItemCount;
        }

        int visibleThreshold = 1;
        // Example: with 20 items, 5 visible and the first visible at 14, 20 - 5 = 15 <= 14 + 1, so
        // page 2 is requested. With the first visible at 13 it is not.
        if (!this.loading && this.totalItemCount - this.visibleItemCount <= this.firstVisibleItem + visibleThreshold) {
            ++this.currentPage;
            this.onLoadMore(this.currentPage);
            this.loading = true;
        }

    }
}
