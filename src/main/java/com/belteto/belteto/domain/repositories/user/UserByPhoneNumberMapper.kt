/*
 * Takes the first child of a query snapshot, reads it as a UserModel and sets its uid from that
 * child's key. The snapshot must have at least one child, since first() throws on an empty
 * sequence.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function

internal class UserByPhoneNumberMapper: Function<DataSnapshot, UserModel?> {
    override fun apply(snap: DataSnapshot): UserModel? {
        return snap.children.first().getValue(UserModel::class.java)?.apply { uid = snap.children.first().key.toString() }
    }
}
