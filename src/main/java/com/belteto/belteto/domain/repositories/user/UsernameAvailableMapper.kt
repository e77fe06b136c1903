/*
 * A username counts as available when its node is absent, so any stored value means it is taken.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

internal object UsernameAvailableMapper : Function<DataSnapshot, Boolean> {

    override fun apply(snap: DataSnapshot): Boolean {
        return !snap.exists()
    }

}
