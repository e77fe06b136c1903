/*
 * A Kodein type token that keeps the Conductor Router type for lookups.
 */
package com.belteto.belteto.ui.controllers

import com.bluelinelabs.conductor.Router
import org.kodein.di.TypeReference

class RouterTypeReference : TypeReference<Router>()
