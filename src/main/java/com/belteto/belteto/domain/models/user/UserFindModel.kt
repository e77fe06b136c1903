package com.belteto.belteto.domain.models.user

import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName

/**
 * The stored key is "userimage", so both getter and setter carry that name for Firebase to map it
 * to userImage.
 */
@IgnoreExtraProperties
data class UserFindModel(
    // User id/uid
    var uid: String = "",
    // username of the creator
    var username: String = "",
    // Creator image url
    @get:PropertyName("userimage")
    @set:PropertyName("userimage")
    var userImage: String = "",
)
