/*
 * Collects the keys of a snapshot's direct children into a new ArrayList, ignoring values; a
 * missing node, or one without children, yields an empty list.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

internal object UserLikesMapper : Function<DataSnapshot, ArrayList<String>> {

    override fun apply(snap: DataSnapshot): ArrayList<String> {
        val list = arrayListOf<String>()
        if (snap.exists()) {
            snap.children.forEach {
                list.add(it.key.toString())
            }
        }

        return list
    }

}
