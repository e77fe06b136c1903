/*
 * Empties the lists of a FeedModel in place, so every holder of the same list objects sees them
 * empty.
 */
package com.belteto.belteto.mvp.presenter.models

import com.belteto.belteto.domain.models.feed.FeedCarouselModel
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import java.util.concurrent.CopyOnWriteArrayList

fun FeedModel.clear() {
    (stories as? CopyOnWriteArrayList<FeedStoryModel>)?.let {
        it.clear()
        (carousel as MutableList<FeedCarouselModel>).clear()
    }
}
