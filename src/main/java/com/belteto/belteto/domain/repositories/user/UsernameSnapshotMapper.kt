/*
 * Pairs the user id given at construction with the node's String value, using an empty string when
 * the node is absent or holds a non-String.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

internal class UsernameSnapshotMapper(
    private val userId: String
) : Function<DataSnapshot, Pair<String, String>> {

    override fun apply(snap: DataSnapshot): Pair<String, String> {
        return if (snap.exists()) Pair(userId, snap.value as? String ?: "") else Pair(userId, "")
    }

}
