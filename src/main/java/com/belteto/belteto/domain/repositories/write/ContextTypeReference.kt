/*
 * Captures the Android Context type as a Kodein TypeReference.
 */
package com.belteto.belteto.domain.repositories.write

import android.content.Context
import org.kodein.di.TypeReference

internal class ContextTypeReference :TypeReference<Context>()
