/*
 * Response body listing discover users; the constructor defaults users to an empty mutable list.
 */
package com.belteto.belteto.remote.models

data class DiscoverResponseApiModel(val users: ArrayList<DiscoverResponseUserModel> = arrayListOf())
