/*
 * Pauses auto-striking when the user scrolls the reader list upward while auto-strike is running.
 */
package com.belteto.belteto.ui.controllers.scenes

import androidx.recyclerview.widget.RecyclerView

internal class StoriesReaderControllerOnViewInflatedScrollListener(private val outer: StoriesReaderControllerOnViewInflated) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Negative dy means upward scrolling; scrolling down leaves auto-strike running.
        if(outer.controller.isAutoStriking && dy < 0) {
            outer.controller.pauseAutoStrike()
        }
    }
}
