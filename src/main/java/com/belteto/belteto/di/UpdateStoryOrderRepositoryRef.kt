/*
 * Type token preserving WriteStoryRepository for the story-order binding's untagged container
 * lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import org.kodein.di.TypeReference

@Suppress("ClassName")
 class UpdateStoryOrderRepositoryRef : TypeReference<WriteStoryRepository>()
