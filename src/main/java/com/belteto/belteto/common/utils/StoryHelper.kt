package com.belteto.belteto.common.utils

import java.util.Date

object StoryHelper {
    // Value shrinks over time, so newer stories sort first
    fun generateStoryOrderValue(): String {
        // Seconds since the epoch are subtracted from a fixed constant, so later calls give
        // smaller numbers.
        return "0_${2001624158 - Date().time / 1000}"
    }
}
