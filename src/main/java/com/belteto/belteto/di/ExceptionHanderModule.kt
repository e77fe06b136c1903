/*
 * Binds ExceptionHandler to one GlobalAppExceptionHandler, created on first request and then
 * shared by every caller.
 */
package com.belteto.belteto.di

import com.belteto.belteto.common.exceptions.ExceptionHandler
import com.belteto.belteto.common.exceptions.GlobalAppExceptionHandler
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

val exceptionHandlerModule = Kodein.Module("ExceptionHandlerModule") {
    bind<ExceptionHandler>() with singleton { GlobalAppExceptionHandler() }
}
