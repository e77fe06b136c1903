/*
 * Kodein type token for binding and retrieving an Android Context.
 */
package com.belteto.belteto.domain.repositories.user

import android.content.Context

import org.kodein.di.TypeReference

object ContextTypeRef : TypeReference<Context>()
