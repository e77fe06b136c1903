/*
 * Contract for a controller that owns a bottom navigation bar, possibly absent, and can enable,
 * hide or show it.
 */
package com.belteto.belteto.ui.controllers.base

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx

interface BottomNavigationBarProviderController {
    val bottomNavigationBar: BottomNavigationViewEx?
    fun enableBottomNavigationBar()
    fun hideBottomNavigationBar()
    fun showBottomNavigationBar()
}
