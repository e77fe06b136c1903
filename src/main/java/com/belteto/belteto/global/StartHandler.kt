package com.belteto.belteto.global

import com.belteto.belteto.domain.models.user.UserModel

/**
 * Told when the basic information of a newly signed-in (swapped) current user has been loaded, so
 * the app can start for that user.
 */
interface StartHandler {

    /**
     * Called with the user whose basic information has just finished loading.
     */
    fun onRequiredBasicInformationLoaded(user: UserModel)
}

/**
 * The start handler in place, if any; HomeController calls it after a current-user swap.
 */
internal var startHandler: StartHandler? = null
