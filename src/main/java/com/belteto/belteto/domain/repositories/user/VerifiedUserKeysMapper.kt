/*
 * Maps a DataSnapshot to the keys of its direct children, in the snapshot's iteration order; a
 * snapshot with no children yields an empty list.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

object VerifiedUserKeysMapper : Function<DataSnapshot, List<String>> {

    override fun apply(snap: DataSnapshot): List<String> {
        val list = mutableListOf<String>()

        for (snapshot in snap.children) {
            list.add(snapshot.key.toString())
        }

        return list
    }
}
