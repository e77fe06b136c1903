/*
 * Requires implementers to expose a Context through a read-only property.
 */
package com.belteto.belteto.ui.controllers.base.internal

import android.content.Context

interface ContextAware {
    val context: Context
}
