/*
 * Reads a Firebase snapshot into a UserModel and sets its uid from the snapshot key. It yields
 * null when the snapshot holds no user.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function

internal object WriterSnapshotMapper : Function<DataSnapshot, UserModel?> {

    override fun apply(snap: DataSnapshot): UserModel? {
        val writer = snap.getValue(UserModel::class.java)
        writer?.apply { uid = "${snap.key}"  }
        return writer
    }
}
