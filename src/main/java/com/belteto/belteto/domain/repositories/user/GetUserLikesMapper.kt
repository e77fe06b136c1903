/*
 * Collects the keys of a snapshot's direct children into a new list for use as an RxJava mapping
 * function; a missing node yields an empty list.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

internal class GetUserLikesMapper : Function<DataSnapshot, ArrayList<String>> {
    override fun apply(snap: DataSnapshot): ArrayList<String> {
        return ArrayList<String>().apply {
            if (snap.exists()) {
                for (n in snap.children) {
                    add(n.key.toString())
                }
            }
        }
    }
}
