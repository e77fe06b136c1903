/*
 * Callback receiving the user key of a clicked subscriber or follower.
 */
package com.belteto.belteto.ui.adapters.listeners

interface SubscribersAndFollowersItemListener {
    fun onItemClick(userKey: String)
}
