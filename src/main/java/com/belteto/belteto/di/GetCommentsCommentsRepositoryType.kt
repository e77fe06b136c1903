/*
 * Captures CommentsRepository as a Kodein TypeReference for the get-comments lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import org.kodein.di.TypeReference

class GetCommentsCommentsRepositoryType : TypeReference<CommentsRepository>()
