package com.belteto.belteto.navigation.base

import com.bluelinelabs.conductor.Router

/**
 * Base routers collection that is needed for navigation, includes 3 possible instances
 */
data class RoutersCollection(
    val mainRouter: Router?,
    val childRouter: Router? = null,
    val secondaryChildRouter: Router? = null
)
