package com.belteto.belteto.common.listeners

/**
 * Callbacks of a StrikeAnimation run: at its start, half way through its frames and at its end.
 */
interface StrikeAnimationListener {

    fun onAnimationStarts()

    fun onAnimationHalfway()

    /**
     * The last of the three callbacks of a run.
     */
    fun onAnimationEnded()
}
