/*
 * Request body wrapping a domain CommentModel together with the item key it targets.
 */
package com.belteto.belteto.remote.models

import com.belteto.belteto.domain.models.comment.CommentModel

data class CommentRequestApiModel(val itemKey: String, val comment: CommentModel)
