/*
 * Type token that keeps OnboardingRepository visible at runtime for the
 * save-local-selected-storyteller binding's lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import org.kodein.di.TypeReference

@Suppress("ClassName")
 class SaveLocalSelectedStorytellerRepositoryRef : TypeReference<OnboardingRepository>()
