/*
 * Sets chosen padding sides of a view in pixels, keeping any omitted side at its current value.
 */
package com.belteto.belteto.common.extensions

import android.view.View

import androidx.annotation.Px

fun View.updatePadding(
    @Px left: Int = paddingLeft,
    @Px top: Int = paddingTop,
    @Px right: Int = paddingRight,
    @Px bottom: Int = paddingBottom) {
    setPadding(left, top, right, bottom)
}
