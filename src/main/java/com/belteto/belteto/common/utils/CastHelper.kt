/*
 * Builds a white-tinted media route button drawable from the MediaRouteButton styleable under the
 * Theme_MediaRouter theme.
 */
package com.belteto.belteto.common.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import androidx.core.graphics.drawable.DrawableCompat
import com.belteto.belteto.R

object CastHelper {

    fun getMediaRouteButtonDrawable(context: Context): Drawable? {
        val cw = ContextThemeWrapper(context, R.style.Theme_MediaRouter)
        val typedArray = cw.obtainStyledAttributes(
            null,
            androidx.mediarouter.R.styleable.MediaRouteButton,
            R.attr.mediaRouteButtonStyle,
            0
        )
        val drawable = bAttemptDowngraded {
            typedArray.getDrawable(2)
        }.value
        // Recycled after the read and before tinting; a failed read leaves drawable null, and null
        // is returned.
        typedArray.recycle()
        drawable?.let {
            DrawableCompat.setTint(it, Color.WHITE)
        }
        return drawable
    }

}
