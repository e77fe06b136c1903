/*
 * Turns a list of users into unchecked invite rows, one per user, keyed by the user's key so Epoxy
 * can diff rows across updates.
 */
package com.belteto.belteto.ui.adapters.controllers

import com.airbnb.epoxy.TypedEpoxyController
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.ui.adapters.models.InviteWritersSearchUserItemModel_

class StoryWritersAdapterController : TypedEpoxyController<List<DiscoverUserModel>>() {
    override fun buildModels(storyWriters: List<DiscoverUserModel>?) {
        // A null list builds an empty screen.
        storyWriters?.forEach {
            InviteWritersSearchUserItemModel_()
                    .id(it.key)
                    .userName(it.username)
                    .userAvatar(it.avatarUrl)
                    .isChecked(false)
                    .isVerifiedOrModerator(it.key)
                    .addTo(this)
        }
    }

}
