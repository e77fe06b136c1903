/*
 * Reads a snapshot's value as a username string, returning an empty string when the node is absent
 * or holds a non-string value.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

internal class UserUsernameMapper : Function<DataSnapshot, String> {
    override fun apply(snap: DataSnapshot): String {
        return if (snap.exists()) {
            (snap.value as? String) ?: ""

        } else ""
    }
}
