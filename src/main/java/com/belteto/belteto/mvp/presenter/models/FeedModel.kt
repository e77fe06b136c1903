/*
 * Mutable holder that pairs the feed's story list with its carousel list.
 */
package com.belteto.belteto.mvp.presenter.models

import com.belteto.belteto.domain.models.feed.FeedCarouselModel
import com.belteto.belteto.domain.models.feed.FeedStoryModel

data class FeedModel(
    var stories: List<FeedStoryModel>,
    var carousel: List<FeedCarouselModel>
)
