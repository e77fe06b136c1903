/*
 * Subclassing TypeReference keeps the UserRepository type available at runtime for the
 * notification binding's lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import org.kodein.di.TypeReference

@Suppress("ClassName")
 class CreateInitialNotificationRepositoryRef : TypeReference<UserRepository>()
