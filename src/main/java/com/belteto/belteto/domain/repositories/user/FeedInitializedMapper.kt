/*
 * Pairs the user id given at construction with the node's Boolean value, which defaults to false
 * when the node is missing or holds a non-Boolean.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

internal class FeedInitializedMapper(
    private val currentUserId: String
) : Function<DataSnapshot, Pair<String, Boolean>> {

    override fun apply(snap: DataSnapshot): Pair<String, Boolean> {
        return Pair(currentUserId, snap.value as? Boolean ?: false)
    }

}
