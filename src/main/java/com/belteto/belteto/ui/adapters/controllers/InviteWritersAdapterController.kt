/*
 * Shows one invite row per writer, with avatar and username and keyed by the writer's key; a null
 * list shows nothing.
 */
package com.belteto.belteto.ui.adapters.controllers

import com.airbnb.epoxy.TypedEpoxyController
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.ui.adapters.models.InviteWriterItemModel_

class InviteWritersAdapterController : TypedEpoxyController<List<DiscoverUserModel>?>() {

    override fun buildModels(writers: List<DiscoverUserModel>?) {
        writers?.forEach { writer ->
            InviteWriterItemModel_()
                    .id(writer.key)
                    .userAvatar(writer.avatarUrl)
                    .writerUserName(writer.username)
                    .isVerifiedOrModerator(writer.key)
                    .addTo(this)
        }
    }

}
