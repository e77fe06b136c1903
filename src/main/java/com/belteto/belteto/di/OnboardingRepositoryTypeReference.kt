/*
 * Named TypeReference subclass that keeps OnboardingRepository's generic type available at
 * runtime.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import org.kodein.di.TypeReference

class OnboardingRepositoryTypeReference : TypeReference<OnboardingRepository>()
