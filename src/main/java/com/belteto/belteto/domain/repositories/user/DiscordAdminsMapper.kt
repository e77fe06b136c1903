/*
 * Maps a Firebase snapshot to the keys of its direct children, in iteration order, ignoring their
 * values; a node with no children gives an empty list.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

internal object DiscordAdminsMapper : Function<DataSnapshot, List<String>> {
    override fun apply(snap: DataSnapshot): List<String> {
        val map = mutableListOf<String>()

        snap.children.forEach {
            map.add(it.key.toString())
        }

        return map
    }
}
