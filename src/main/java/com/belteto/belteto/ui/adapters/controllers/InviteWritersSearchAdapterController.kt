/*
 * Builds the invite-writers list from five inputs: an optional header, one row per user and a
 * trailing loading row. Each row's checked state comes from the selected uid list, and a row click
 * passes that user's uid to the callback.
 */
package com.belteto.belteto.ui.adapters.controllers

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.ui.adapters.controllers.base.Typed5EpoxyController
import com.belteto.belteto.ui.adapters.listeners.InviteWritersSearchItemListener
import com.belteto.belteto.ui.adapters.models.HeaderItemModel_
import com.belteto.belteto.ui.adapters.models.InviteWritersSearchUserItemModel_
import com.belteto.belteto.ui.adapters.models.LoadingMoreModel_

class InviteWritersSearchAdapterController: Typed5EpoxyController<List<UserModel>?, List<String>?, InviteWritersSearchItemListener?, Boolean?, Boolean?>() {
    override fun buildModels(
        users: List<UserModel>?,
        selectedUsers: List<String>?,
        callback: InviteWritersSearchItemListener?,
        isLoadingMore: Boolean?,
        isSearch: Boolean?
    ) {

        // The header appears only when isSearch is explicitly false; a null flag is treated as
        // search mode, so the header stays hidden.
        HeaderItemModel_().id("header").headerText("Followers")
            .addIf(!(isSearch ?: true), this)

        users?.forEach { user ->
            val selectedUser = selectedUsers
                ?.firstOrNull { it == user.uid }

            InviteWritersSearchUserItemModel_()
                .id(user.uid)
                .userName(user.username)
                .userAvatar(user.userImage)
                .isChecked(selectedUser != null)
                .isVerifiedOrModerator(user.uid)
                .itemClickListener {
                    callback?.onItemClick(user.uid)
                }
                .addTo(this)
        }

        // Added after the user rows so it sits at the bottom; a null isLoadingMore counts as false
        // and hides it.
        LoadingMoreModel_()
            .id("loading_more")
            .addIf(isLoadingMore ?: false, this)

    }

    // Swallowed model exceptions are ignored
    override fun onExceptionSwallowed(exception: RuntimeException) {
    }
}
