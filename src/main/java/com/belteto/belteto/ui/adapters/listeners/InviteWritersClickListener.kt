/*
 * Callback receiving the user name of a clicked user among invites.
 */
package com.belteto.belteto.ui.adapters.listeners

interface InviteWritersClickListener {
    fun onUserClicked(userName: String)
}
