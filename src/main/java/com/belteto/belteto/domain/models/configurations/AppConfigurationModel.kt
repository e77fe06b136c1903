/*
 * Holds app settings read from Firebase Realtime Database: flags that show or hide series menus,
 * Android version strings, a special-event status, optional story prices and a list of event image
 * strings. Annotating both getter and setter with PropertyName maps each database key to its
 * Kotlin property when reading and when writing. Every parameter has a default, so the
 * deserializer can build an instance from a partial snapshot, with missing keys left at false,
 * empty or null.
 */
package com.belteto.belteto.domain.models.configurations

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import kotlinx.android.parcel.Parcelize

/**
 * Database keys with no matching property are skipped instead of causing warnings. The lint
 * suppression is needed because Parcelize generates the CREATOR field that lint expects to see
 * written by hand.
 */
@IgnoreExtraProperties
@SuppressLint("ParcelCreator")
@Parcelize
data class AppConfigurationModel(
    @set:PropertyName("escape_series")
    @get: PropertyName("escape_series")
    var showEscapeSeriesMenu: Boolean = false,

    @set:PropertyName("harvest_series")
    @get:PropertyName("harvest_series")
    var showHarvestSeriesMenu: Boolean = false,

    @set:PropertyName("the_mortal_one")
    @get: PropertyName("the_mortal_one")
    var showTheMoralOneSeriesMenu: Boolean = false,

    @set:PropertyName("story_time")
    @get: PropertyName("story_time")
    var showStoryTimeWithDaymMenu: Boolean = false,

    @set:PropertyName("rocky_river_series")
    @get: PropertyName("rocky_river_series")
    var rockyRiverSeriesMenu: Boolean = false,

    @set:PropertyName("android_latest_version")
    @get:PropertyName("android_latest_version")
    var androidLatestVersion: String = "",

    @set:PropertyName("android_forced_version")
    @get:PropertyName("android_forced_version")
    var androidForcedVersion: String = "",

    @set:PropertyName("specialEvent")
    @get:PropertyName("specialEvent")
    var specialEventStatus: String = "",

    @set:PropertyName("blazePrices")
    @get:PropertyName("blazePrices")
    var blazePrices: StoryPrices? = null,

    var specialEventStoryImages: MutableList<String> = arrayListOf()

): Parcelable
