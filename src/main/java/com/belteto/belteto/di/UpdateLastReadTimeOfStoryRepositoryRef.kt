/*
 * Type token carrying StoryRepository for the update-last-read-time binding's lookup at runtime.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import org.kodein.di.TypeReference

@Suppress("ClassName")
 class UpdateLastReadTimeOfStoryRepositoryRef : TypeReference<StoryRepository>()
