/*
 * Builds a list of users from a snapshot whose children are keyed by user id and hold a username
 * string. Each user is paired with a profile picture URL derived from that id.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.common.utils.S3Helper
import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.functions.Function

internal class SubscribedUsersMapper : Function<DataSnapshot, List<UserModel>> {
    override fun apply(snap: DataSnapshot): List<UserModel> {
        val subscribedList: ArrayList<UserModel> = ArrayList()
        for (snapshot in snap.children) {
            // A non-string value gives an empty username rather than failing the cast.
            val value = snapshot.value as? String ?: ""
            val profilePictureUrl = S3Helper.getProfilePictureUrl(snapshot.key.toString())
            subscribedList.add(UserModel(snapshot.key.toString(), username = value, userImage = profilePictureUrl))
        }
        return subscribedList
    }
}
