package com.belteto.belteto.ui.targets

/**
 * Implemented by the story writing controller to receive the price chosen in a child controller.
 */
interface WriteStoryTarget {

    /**
     * Called with the price picked in the child controller.
     */
    fun setStoryPrice(price: Int)
}
