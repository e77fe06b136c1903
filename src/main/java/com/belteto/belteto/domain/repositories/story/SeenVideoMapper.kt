/*
 * Reads a seen flag. A missing node gives false, a Boolean value is returned as is, and any other
 * value counts as true.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot

import io.reactivex.functions.Function

object SeenVideoMapper : Function<DataSnapshot, Boolean> {

    override fun apply(snap: DataSnapshot) = if (snap.exists()) {
        snap.value as? Boolean ?: true
    } else {
        false
    }

}
