/*
 * Type token resolving the StoryRepository that the complete-story binding passes in first.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import org.kodein.di.TypeReference

@Suppress("ClassName")
 class GetCompleteStoryStoryRepositoryRef : TypeReference<StoryRepository>()
