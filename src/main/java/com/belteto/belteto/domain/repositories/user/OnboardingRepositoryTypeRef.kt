/*
 * Kodein type token for binding and retrieving the OnboardingRepository.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository

import org.kodein.di.TypeReference

object OnboardingRepositoryTypeRef : TypeReference<OnboardingRepository>()
