/*
 * Binds a view's fields and returns an Unbinder that callers must keep.
 */
package com.belteto.belteto.ui.controllers.base.internal

import android.view.View
import androidx.annotation.CheckResult
import butterknife.Unbinder

interface FieldsBinder {
    @CheckResult(suggest = "val unbinder = bind(view: View)")
    fun bind(view: View): Unbinder
}
