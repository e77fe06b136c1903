/*
 * Captures CommentsRepository as a Kodein TypeReference, keeping its generic type for lookups.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import org.kodein.di.TypeReference

class CommentsRepositoryType : TypeReference<CommentsRepository>()
