package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import org.kodein.di.TypeReference

/**
 * Type token for looking up [StoryRepository] in Kodein.
 */
@Suppress("ClassName", "unused")
class SaveLatestReadSeriesStoryInteractorStoryRepositoryType : TypeReference<StoryRepository>()
