/*
 * Type token that holds the StoryRepository type for container lookups.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.story.StoryRepository
import org.kodein.di.TypeReference

@Suppress("ClassName")
 class StoryRepositoryRef : TypeReference<StoryRepository>()
