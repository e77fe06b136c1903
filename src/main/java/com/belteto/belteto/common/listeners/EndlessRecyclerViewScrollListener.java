package com.belteto.belteto.common.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for paged lists: when the last visible item comes within visibleThreshold items
 * of the end, it asks for the next page once, and asks again only after the list has grown (the
 * page arrived). A list that shrinks starts over from the starting page.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int DEFAULT_VISIBLE_THRESHOLD = 5;
    private static final int DEFAULT_STARTING_PAGE = 0;

    /**
     * Only a LinearLayoutManager gives the last visible position read here.
     */
    private final LinearLayoutManager layoutManager;
    private final int visibleThreshold;
    private final int startingPage;

    private int currentPage;
    /**
     * Item count when the last page arrived; only growth past it ends loading.
     */
    private int previousTotalItemCount = 0;
    // True while a requested page has not arrived yet; also true at first, until the first items
    // are laid out.
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this(layoutManager, DEFAULT_VISIBLE_THRESHOLD, DEFAULT_STARTING_PAGE);
    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager, int visibleThreshold, int startingPage) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
        this.startingPage = startingPage;
        this.currentPage = startingPage;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // The list was replaced by a shorter one: start again from the first page.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPage;
            previousTotalItemCount = totalItemCount;
            // An emptied list waits for its first items; a shorter, non-empty one may ask for the
            // next page at once.
            loading = totalItemCount == 0;
        }

        // The list grew, so the page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // With threshold 5 and 20 items, showing item 15 (15 + 5 >= 20) asks for the next page.
        if (!loading && lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
            currentPage++;
            loading = true;
            // The page is advanced first, so the first request gets startingPage + 1.
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * Asks for the next page; page counts up from the starting page, totalItemsCount is the number
     * of items in the list when the request is made.
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
