/*
 * Callback reporting the position a carousel has snapped to.
 */
package com.belteto.belteto.ui.adapters.listeners

interface CarouselSnapListener {
    fun onSnap(position: Int)
}
