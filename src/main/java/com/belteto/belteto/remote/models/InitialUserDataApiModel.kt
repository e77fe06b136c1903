/*
 * Holds two string-keyed hash maps: categories mapped to flags, usersToFollow mapped to strings.
 */
package com.belteto.belteto.remote.models

import java.util.HashMap

data class InitialUserDataApiModel(
    val categories: HashMap<String,Boolean>,
    val usersToFollow: HashMap<String,String>)
