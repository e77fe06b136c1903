/*
 * Reads a snapshot's value as a flag, giving false when the node is missing or holds anything
 * other than a Boolean.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

internal object DiscoverScreenShownMapper : Function<DataSnapshot, Boolean> {

    override fun apply(snap: DataSnapshot): Boolean {
        return snap.value as? Boolean ?: false
    }

}
