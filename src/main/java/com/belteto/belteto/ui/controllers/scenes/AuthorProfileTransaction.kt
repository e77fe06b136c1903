package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.navigation.TransactionHelper

/**
 * The profile of the story's author (its host), pushed like any other profile.
 */
fun TransactionHelper.authorProfile(story: FeedStoryModel): RouterTransaction {
    // The profile is keyed by the host's id under "user.id". The story itself is not passed.
    val args = bundle {
        "user.id" to story.hostId
    }
    return generateTransaction(UserProfileWrapperController(args))
}
