/*
 * Named TypeReference subclass that carries the SpecialEventRepository type at runtime for Kodein
 * lookups.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import org.kodein.di.TypeReference

class SpecialEventRepositoryTypeRef : TypeReference<SpecialEventRepository>()
