/*
 * Holds an optional story, an optional string-to-double progress map, and a series that defaults
 * to null.
 */
package com.belteto.belteto.remote.models

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.series.SeriesModel

import java.util.HashMap

class SuggestionsRequestApiModel(
    val story: FeedStoryModel?,
    val userStoriesProgress: HashMap<String, Double>?,
    val series: SeriesModel? = null
)
