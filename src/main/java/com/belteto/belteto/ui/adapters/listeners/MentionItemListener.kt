/*
 * Callback receiving the user id and username of a clicked mention.
 */
package com.belteto.belteto.ui.adapters.listeners

interface MentionItemListener {

    fun onMentionClicked(userId: String, username: String)
}
