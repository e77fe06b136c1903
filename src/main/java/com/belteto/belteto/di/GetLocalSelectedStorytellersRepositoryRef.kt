/*
 * Type token preserving OnboardingRepository for the local-selected-storytellers binding's
 * untagged container lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import org.kodein.di.TypeReference

@Suppress("ClassName")
 class GetLocalSelectedStorytellersRepositoryRef : TypeReference<OnboardingRepository>()
