/*
 * Clears analytics, then refreshes analytics user information from the given user's anonymous
 * flag; since both run in one attempt block, a throw from the first skips the second.
 */
package com.belteto.belteto.ui.controllers

import com.bixlabs.bkotlin.attempt
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.domain.models.user.UserModel

class GlobalUserSwapRunnable(private val user: UserModel) : Runnable {

    override fun run() {
        attempt {
            AnalyticsHelper.clearAnalytics()
            AnalyticsHelper.refreshAnalyticsUserInformation(user.isAnonymous)
        }
    }

}
