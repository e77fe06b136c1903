/*
 * Captures UserRepository as a runtime type token for a Kodein lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository

import org.kodein.di.TypeReference

class InteractorsModuleUserRepositoryRef : TypeReference<UserRepository>()
