/*
 * Lets a user appear as a Spyglass mention in text and travel inside Android parcels.
 */
package com.belteto.belteto.mvp.presenter.models

import android.os.Parcelable

import com.linkedin.android.spyglass.mentions.Mentionable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserMentionableModel(val uid: String, val username: String): Mentionable, Parcelable {
    /**
     * The id is the uid's hash, so two distinct uids can collide.
     */
    override fun getSuggestibleId() = uid.hashCode()

    override fun getSuggestiblePrimaryText() = username

    /**
     * Backspacing into a mention removes all of it at once.
     */
    override fun getDeleteStyle() = Mentionable.MentionDeleteStyle.FULL_DELETE

    override fun getTextForDisplayMode(mode: Mentionable.MentionDisplayMode) = username

}
