/*
 * Contract for an activity that hands out its NavigationManager.
 */
package com.belteto.belteto.ui.activities.base

import com.belteto.belteto.navigation.NavigationManager

interface NavigatableActivity {
    fun getNavigatorManager(): NavigationManager
}
