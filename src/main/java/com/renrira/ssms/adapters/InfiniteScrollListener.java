package com.renrira.ssms.adapters;

import android.widget.AbsListView;

public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {
    /**
     * How close, in items, the last visible row may come to the end before loadMore fires; the
     * constructor always replaces this default.
     */
    private int bufferItemCount = 10; // number of remaining items before loading more

    private int currentPage = 0;

    private int itemCount = 0;

    /**
     * Starts true so the first batch of items is counted as page 1 without calling loadMore.
     */
    private boolean isLoading = true;

    public InfiniteScrollListener(int bufferItemCount) {
        this.bufferItemCount = bufferItemCount;
    }

    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // A shrinking total, for example after the list is cleared, resets the page count; at zero
        // items, loading is re-armed so the next growth counts as page 1.
        if (totalItemCount < itemCount) {
            this.currentPage = 0;
            this.itemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.isLoading = true;
            }
        }

        // Growth past the count seen at the last request means that page arrived, so requests are
        // unblocked and the page number advances.
        if (isLoading && (totalItemCount > itemCount)) {
            isLoading = false;
            itemCount = totalItemCount;
            currentPage++;
        }

        // Example: with buffer 10, total 50 and 10 visible rows, 40 <= first + 10 holds once
        // firstVisibleItem reaches 30, which asks for currentPage + 1.
        if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + bufferItemCount)) {
            loadMore(currentPage + 1, totalItemCount);
            isLoading = true;
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {

    }

    public abstract void loadMore(int page, int totalItemsCount);
}
