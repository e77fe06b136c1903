/*
 * Callback receiving the user key of a clicked search result item.
 */
package com.belteto.belteto.ui.adapters.listeners

interface InviteWritersSearchItemListener {

    fun onItemClick(userKey: String)
}
