package com.belteto.belteto.common.utils

import com.belteto.belteto.R

import timber.log.Timber

/**
 * Only a single fixed placeholder is returned, even though the method names say "random".
 */
object AvatarHelper {
    /**
     * Get the default avatar as a resource int
     */
    fun getRandomDefaultAvatarAsResId(): Int
        = try {
            // Looks the id up by field name through reflection, which fails if the resource is
            // renamed or stripped.
            R.drawable::class.java.getField("ic_avatar_placeholder").getInt(null)
        } catch (e: Exception) {
            Timber.e(e, "Failure to get default Drawable")
            // The fallback uses the compile-time reference, so a valid id is still returned when
            // the reflection fails.
            R.drawable.ic_avatar_placeholder
        }

    /**
     * Get the default avatar as a resource uri string
     */
    fun getRandomDefaultAvatarAsString(): String
        = "android.resource://com.belteto.belteto/" + getRandomDefaultAvatarAsResId()
}
