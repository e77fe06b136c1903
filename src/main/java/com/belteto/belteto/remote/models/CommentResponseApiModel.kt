/*
 * Response body carrying only the id string returned for a comment.
 */
package com.belteto.belteto.remote.models

data class CommentResponseApiModel(val id: String)
