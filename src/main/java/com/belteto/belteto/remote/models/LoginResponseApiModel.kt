/*
 * All fields are mutable with defaults. userId, phoneNumber and enabled2FA are nullable, so
 * readers must handle null even though their defaults are non-null.
 */
package com.belteto.belteto.remote.models

data class LoginResponseApiModel(
    var status: String = "",
    var message:String = "",
    var fbId:String = "",
    var username:String =  "",
    var userId:String? = "",
    var phoneNumber:String? = "",
    var enabled2FA:Boolean? = false
)
