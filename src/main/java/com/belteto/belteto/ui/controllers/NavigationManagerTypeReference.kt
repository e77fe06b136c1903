/*
 * A Kodein type token that keeps the NavigationManager type for lookups.
 */
package com.belteto.belteto.ui.controllers

import com.belteto.belteto.navigation.NavigationManager
import org.kodein.di.TypeReference

class NavigationManagerTypeReference : TypeReference<NavigationManager>()
