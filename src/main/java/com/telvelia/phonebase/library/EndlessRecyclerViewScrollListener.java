package com.telvelia.phonebase.library;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Paging listener of the list screens. The screen loads its first page itself; when the user
 * scrolls toward the end and no more than VISIBLE_THRESHOLD rows are left below the last visible
 * one, onLoadMore asks for the next page.
 * <p>
 * One call is made per page: the next waits until the list has grown. A page that brought no rows
 * (empty or failed) is asked for again when the user starts a new scroll. A list that shrinks, as
 * when a screen clears it for another filter, starts over at the first page.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Rows that may still be left below the last visible row when the next page is asked for.
     */
    public static final int VISIBLE_THRESHOLD = 5;
    /**
     * The page the screen loads by itself before any scrolling.
     */
    private static final int STARTING_PAGE = 1;

    private final LinearLayoutManager mLayoutManager;
    // Pages that have arrived so far, counting the screen's own first page.
    private int currentPage = STARTING_PAGE;
    // Row count when the last page was asked for, or when it was seen to arrive.
    private int previousTotalItemCount = 0;
    // True from onLoadMore until the list grows, or until a new scroll gesture retries.
    private boolean loading = false;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Only a scroll toward the end can reach it. The (0, 0) calls after a layout pass are
        // skipped, so a short first page does not pull the next one by itself.
        int delta = mLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL ? dx : dy;
        if (delta <= 0) {
            return;
        }

        int totalItemCount = mLayoutManager.getItemCount();
        if (totalItemCount < previousTotalItemCount) {
            // The screen cleared or narrowed its list: start over.
            currentPage = STARTING_PAGE;
            previousTotalItemCount = totalItemCount;
            loading = false;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            // The page asked for has arrived.
            loading = false;
            currentPage++;
            previousTotalItemCount = totalItemCount;
        }
        if (loading || totalItemCount == 0) {
            return;
        }

        int lastVisible = mLayoutManager.findLastVisibleItemPosition();
        // For 20 rows and a threshold of 5, the next page is asked for once row 14 (the 15th) is
        // visible.
        if (lastVisible >= 0 && totalItemCount - 1 - lastVisible <= VISIBLE_THRESHOLD) {
            loading = true;
            previousTotalItemCount = totalItemCount;
            onLoadMore(currentPage + 1, totalItemCount, view);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A new drag after a page that brought nothing lets the same page be asked for again.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && loading
                && mLayoutManager.getItemCount() == previousTotalItemCount) {
            loading = false;
        }
    }

    /**
     * Called when the next page should be loaded.
     *
     * @param page            the page to load, starting at 2 for the first call
     * @param totalItemsCount rows in the list when the call is made
     * @param view            the scrolled list
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
