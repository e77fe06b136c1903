/*
 * Lets a controller supply the screen name it reports for analytics, or null.
 */
package com.belteto.belteto.ui.controllers.base

interface AnalyticsController {
    fun analyticsScreenName(): String?
}
