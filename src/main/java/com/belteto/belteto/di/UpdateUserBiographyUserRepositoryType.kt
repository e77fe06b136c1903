/*
 * Captures UserRepository as a Kodein TypeReference for the biography-update lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import org.kodein.di.TypeReference

class UpdateUserBiographyUserRepositoryType : TypeReference<UserRepository>()
