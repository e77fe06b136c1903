/*
 * Reads a snapshot as a UserModel and stamps the node's key into its uid; a snapshot whose value
 * reads as null yields null instead of a model.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function

internal class OtherUserDataMapper : Function<DataSnapshot, UserModel?> {
    override fun apply(snap: DataSnapshot): UserModel? {
        return snap.getValue(UserModel::class.java)?.apply { uid = snap.key.toString() }
    }
}
