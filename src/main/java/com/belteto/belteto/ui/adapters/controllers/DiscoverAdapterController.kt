/*
 * Builds the discover list: an optional header, then one row per user. Each row is a compact
 * onboarding row when the controller was built for onboarding, and a full row otherwise. Both
 * kinds of row pass subscribe toggles to the DiscoverItemListener with the user's key and name,
 * but only the full row also passes taps. The full row reads the global current user when it is
 * built and the global network status when it is tapped.
 */
package com.belteto.belteto.ui.adapters.controllers

import android.view.View
import com.airbnb.epoxy.Typed3EpoxyController
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.ui.adapters.listeners.DiscoverItemListener
import com.belteto.belteto.ui.adapters.models.DiscoverUserItem
import com.belteto.belteto.ui.adapters.models.DiscoverUserItemModel_
import com.belteto.belteto.ui.adapters.models.HeaderItemModel_
import com.belteto.belteto.ui.adapters.models.OnboardingDiscoverUserItemModel_
import com.belteto.belteto.ui.views.UntriggeredToggleButton

class DiscoverAdapterController(private val isOnboarding: Boolean = false) :
        Typed3EpoxyController<List<DiscoverUserModel>, DiscoverItemListener, Boolean>() {

    override fun buildModels(users: List<DiscoverUserModel>, callback: DiscoverItemListener, isSearch: Boolean) {
        // The header shows only when this is neither a search nor onboarding.
        HeaderItemModel_()
                .id("header")
                .headerText("Suggested & popular accounts")
                .addIf(!isSearch && !isOnboarding, this)


        users.forEach { user ->
            if (isOnboarding) {
                // Ids come from user.key, so keys should be unique within the list.
                OnboardingDiscoverUserItemModel_()
                        .id(user.key)
                        .userName(user.username)
                        .userAvatar(user.avatarUrl)
                        .isVerified(user.isVerified)
                        .isSubscribed(user.isSubscribed)
                        .suscriptionChangeListener { follow, status ->
                            callback.onSubscribe(user.key, user.username, status)
                        }.addTo(this)
            } else {
                // This is read once per build, and no current user counts as anonymous; the
                // captured value stays stale after a sign-in until the next buildModels call.
                val isAnonymous = globalCurrentUser?.isAnonymous ?: true

                DiscoverUserItemModel_()
                        .id(user.key)
                        .userName(user.username)
                        .userAvatar(user.avatarUrl)
                        .isSubscribed(user.isSubscribed)
                        .isVerifiedOrModerator(user.key)
                        .isCurrentUserAnonymous(isAnonymous)
                        .itemClickListener(View.OnClickListener {
                            // Taps are dropped while offline, because the status is checked at tap
                            // time, not at build time.
                            if (!globalNetworkStatus) return@OnClickListener
                            callback.onItemClick(user.key)
                        })
                        .suscriptionChangeListener(object : DiscoverUserItem.SuscriptionChangeListener {
                            override fun onSubscriptionChange(view: UntriggeredToggleButton, status: Boolean) {
                                // Only signed-in users see the bounce, but the subscribe callback
                                // fires for anonymous users too.
                                if (isAnonymous.not()) view.bounce()
                                callback.onSubscribe(user.key, user.username, status)
                            }
                        })
                        .addTo(this)
            }
        }
    }

    override fun onExceptionSwallowed(exception: RuntimeException) {
        // Swallowed exceptions are ignored.
    }

}
