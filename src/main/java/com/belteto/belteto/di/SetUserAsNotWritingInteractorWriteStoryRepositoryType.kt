package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import org.kodein.di.TypeReference

/**
 * Type token for looking up [WriteStoryRepository] in Kodein.
 */
@Suppress("ClassName", "unused")
class SetUserAsNotWritingInteractorWriteStoryRepositoryType : TypeReference<WriteStoryRepository>()
