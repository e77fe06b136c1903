/*
 * Turns mention suggestions into one clickable row per user suggestion, keyed by uid, and passes
 * the tapped row's uid and username to the listener given at construction.
 */
package com.belteto.belteto.ui.adapters.controllers

import com.airbnb.epoxy.TypedEpoxyController
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
import com.belteto.belteto.mvp.presenter.models.UserSuggestibleModel
import com.belteto.belteto.ui.adapters.listeners.MentionItemListener
import com.belteto.belteto.ui.adapters.models.SimpleUserItemModel_

class MentionsAdapterController(private val listener: MentionItemListener)
    : TypedEpoxyController<List<Suggestible>>() {
    override fun buildModels(data: List<Suggestible>?) {
        data?.forEach {
            // Suggestions of any other type produce no row and are skipped without error.
            val item = it as? UserSuggestibleModel ?: return@forEach
            SimpleUserItemModel_()
                .id(item.uid)
                .userAvatar(item.userProfilePicture)
                .userName(item.username)
                .isVerifiedOrModerator(item.uid)
                .itemClickListener {
                    listener.onMentionClicked(item.uid, item.username)
                }
                .addTo(this)
        }
    }
}
