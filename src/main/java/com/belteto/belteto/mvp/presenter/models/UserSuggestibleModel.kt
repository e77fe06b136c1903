/*
 * Represents a user as a Spyglass suggestion, with a username and profile picture string, that can
 * be parcelled.
 */
package com.belteto.belteto.mvp.presenter.models

import android.os.Parcelable

import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.domain.models.feed.FeedStoryModel

import kotlinx.android.parcel.Parcelize

@Parcelize
class UserSuggestibleModel(
        val uid: String,
        val username: String,
        val userProfilePicture: String): Suggestible, Parcelable {
    /**
     * Takes the host id and username from any feed element, but only a FeedStoryModel supplies a
     * picture; any other element gets an empty string.
     */
    constructor(story: BaseFeedElement): this(story.hostId, story.username, (story as? FeedStoryModel)?.userImage ?: "")

    /**
     * This hashes the uid the same way UserMentionableModel does, so both give the same id for one
     * uid.
     */
    override fun getSuggestibleId() = uid.hashCode()

    override fun getSuggestiblePrimaryText() = username

}
