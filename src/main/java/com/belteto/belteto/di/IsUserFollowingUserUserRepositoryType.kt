/*
 * Captures UserRepository as a Kodein TypeReference for the is-following lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import org.kodein.di.TypeReference

class IsUserFollowingUserUserRepositoryType : TypeReference<UserRepository>()
