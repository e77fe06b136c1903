/*
 * Type token carrying WriteStoryRepository for the draft-story binding's lookup at runtime.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import org.kodein.di.TypeReference

@Suppress("ClassName")
 class GetDraftStoryRepositoryRef : TypeReference<WriteStoryRepository>()
