/*
 * Lists users under an optional header, with a loading-more footer at the bottom. setData takes
 * the users and a loading flag, and Epoxy rebuilds the rows from them. A tap on a row reports only
 * that user's uid to the listener given to the constructor.
 */
package com.belteto.belteto.ui.adapters.controllers

import com.airbnb.epoxy.Typed2EpoxyController
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.ui.adapters.listeners.SubscribersAndFollowersItemListener
import com.belteto.belteto.ui.adapters.models.HeaderItemModel_
import com.belteto.belteto.ui.adapters.models.LoadingMoreModel_
import com.belteto.belteto.ui.adapters.models.SimpleUserItemModel_

/**
 * With the default empty title, no header row is built.
 */
class SubscribersAndFollowersAdapterController(private val title: String? = "",
                                               private val onItemClickListener: SubscribersAndFollowersItemListener) : Typed2EpoxyController<List<UserModel>, /* isLoadingMore */Boolean>() {

    override fun setData(users: List<UserModel>?, isLoadingMore: Boolean?) {
        super.setData(users, isLoadingMore)
    }

    override fun buildModels(users: List<UserModel>, isLoadingMore: Boolean) {
        // addIf skips the header when the title is null, empty or only whitespace.
        HeaderItemModel_()
                .id("header")
                .headerText(title ?: "")
                .addIf(title.isNullOrBlank().not(), this)
        // Row ids come from uid, so a user appearing twice would give two rows with the same Epoxy
        // id.
        users.forEach { userModel ->
            SimpleUserItemModel_()
                    .id(userModel.uid)
                    .userAvatar(userModel.userImage)
                    .userName(userModel.username)
                    .isVerifiedOrModerator(userModel.uid)
                    .itemClickListener { _ ->
                        onItemClickListener.onItemClick(userModel.uid)
                    }
                    .addTo(this)
        }

        // The footer is added after all user rows, so it always sits last while isLoadingMore is
        // true.
        LoadingMoreModel_().id("loading_more").addIf(isLoadingMore, this)
    }

    /**
     * With an empty body, exceptions Epoxy passes to this hook are neither logged nor rethrown.
     */
    override fun onExceptionSwallowed(exception: RuntimeException) {
        // Exceptions swallowed by Epoxy are ignored.
    }
}
