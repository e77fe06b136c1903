/*
 * Captures CommentsRepository as a Kodein TypeReference for the comments-count lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import org.kodein.di.TypeReference

class ObserveCommentsCountCommentsRepositoryType : TypeReference<CommentsRepository>()
