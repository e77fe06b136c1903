/*
 * Type token resolving the VotesRepository that the complete-story binding passes in second.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.votes.VotesRepository
import org.kodein.di.TypeReference

@Suppress("ClassName")
 class GetCompleteStoryVotesRepositoryRef : TypeReference<VotesRepository>()
