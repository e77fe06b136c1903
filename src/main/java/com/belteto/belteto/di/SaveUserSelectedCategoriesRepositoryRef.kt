/*
 * Type token preserving OnboardingRepository for the save-user-selected-categories binding to
 * resolve it untagged.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import org.kodein.di.TypeReference

@Suppress("ClassName")
 class SaveUserSelectedCategoriesRepositoryRef : TypeReference<OnboardingRepository>()
