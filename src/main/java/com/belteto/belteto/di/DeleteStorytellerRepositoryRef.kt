/*
 * Type token that lets the delete-storyteller binding resolve OnboardingRepository despite generic
 * erasure.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import org.kodein.di.TypeReference

@Suppress("ClassName")
 class DeleteStorytellerRepositoryRef : TypeReference<OnboardingRepository>()
