/*
 * Holds discovered users in a list that defaults to empty.
 */
package com.belteto.belteto.remote.models

data class DiscoverResponseDataApiModel(
    val data: ArrayList<DiscoverResponseUserModel> = arrayListOf()
)
