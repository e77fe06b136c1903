package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.feed.FeedRepository
import org.kodein.di.TypeReference

/**
 * Type token for looking up [FeedRepository] in Kodein.
 */
@Suppress("ClassName", "unused")
class GetSeriesFeedInteractorFeedRepositoryType : TypeReference<FeedRepository>()
