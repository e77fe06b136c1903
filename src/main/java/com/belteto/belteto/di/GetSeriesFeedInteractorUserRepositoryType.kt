package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.user.UserRepository
import org.kodein.di.TypeReference

/**
 * Type token for looking up [UserRepository] in Kodein.
 */
@Suppress("ClassName", "unused")
class GetSeriesFeedInteractorUserRepositoryType : TypeReference<UserRepository>()
