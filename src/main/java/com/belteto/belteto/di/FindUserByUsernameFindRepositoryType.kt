/*
 * Captures FindRepository as a Kodein TypeReference for the find-by-username lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.find.FindRepository
import org.kodein.di.TypeReference

class FindUserByUsernameFindRepositoryType : TypeReference<FindRepository>()
