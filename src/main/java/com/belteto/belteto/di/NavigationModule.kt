/*
 * Declares the Kodein module that supplies NavigationManager, built around a Conductor Router
 * given at lookup.
 */
package com.belteto.belteto.di

import com.bluelinelabs.conductor.Router
import com.belteto.belteto.navigation.NavigationManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.multiton

val navigationModule = Kodein.Module("NavigationModule") {
    // Multiton keeps one manager per Router argument, so the same Router gets the same manager
    // back.
    bind<NavigationManager>() with multiton { router: Router -> NavigationManager(router) }
}
