/*
 * Captures OnboardingRepository as a runtime type token so Kodein can resolve it by type.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository

import org.kodein.di.TypeReference

class InitializeApplicationInteractorOnboardingRepositoryRef : TypeReference<OnboardingRepository>()
