/*
 * Callbacks for a discover row: open by user key, or subscribe with a status.
 */
package com.belteto.belteto.ui.adapters.listeners

interface DiscoverItemListener {

    fun onItemClick(userKey: String)

    fun onSubscribe(userKey: String, username: String, status: Boolean)
}
