/*
 * Request body carrying the app version, with platform defaulting to "android".
 */
package com.belteto.belteto.remote.models

data class AppOpenedRequestApiModel(val version: String, val platform: String = "android")
