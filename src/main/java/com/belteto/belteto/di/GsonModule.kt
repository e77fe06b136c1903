/*
 * Shares one Gson with default settings, created when the module is defined.
 */
package com.belteto.belteto.di

import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

val gsonModule = Kodein.Module("GsonModule") {
    bind<Gson>() with instance(Gson())
}
