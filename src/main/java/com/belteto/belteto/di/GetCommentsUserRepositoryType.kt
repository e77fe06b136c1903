/*
 * Captures UserRepository as a Kodein TypeReference for the get-comments lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import org.kodein.di.TypeReference

class GetCommentsUserRepositoryType : TypeReference<UserRepository>()
