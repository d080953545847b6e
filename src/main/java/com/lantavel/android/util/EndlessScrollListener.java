package com.lantavel.android.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with pages 1, 2, 3 and so on as the list nears its end. Loading starts as true,
 * so nothing is requested until the first batch makes the item count exceed previousTotal.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = "EndlessScrollListener";
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the data set after the last load
    private int	previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean	loading	= true;

    private LinearLayoutManager layoutManager;

    private Context context;

    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private boolean endReached;
    public EndlessScrollListener(LinearLayoutManager layoutManager, int visibleThreshold, Context context) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
        this.context = context;
    }

    /**
     * loading is left unchanged. If it is false, the next scroll can immediately request page 1
     * again.
     */
    public void reset() {
        currentPage = 0;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        previousTotal = 0;
        endReached = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // A load counts as finished only when the item count grows. A load that adds nothing
        // leaves loading true, so no further pages are requested.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            if (endReached) {
                endReached = false;
            }
            previousTotal = totalItemCount;
        }

        // Example: total 20, visible 5, first 12, threshold 3. Then 15 <= 15, so the next page is
        // requested.
        if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)) { // End has been reached
            currentPage++;

            onLoadMore(currentPage);

            loading = true;
        }

        if (!endReached && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            endReached = true;
        }
    }

    /**
     * Defines the process for actually loading more data based on page
     * @param page the page number to load
     */
    public abstract void onLoadMore(int page);
}
