/*
 * Pairs a feed story with its episode number, stored as text.
 */
package com.belteto.belteto.mvp.presenter.models

import com.belteto.belteto.domain.models.feed.FeedStoryModel

data class NextEpisodeModel (val episodeNumer: String, val episode: FeedStoryModel)
