/*
 * Ignores the Unit it receives and returns the created flag stored at construction.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Function
import kotlin.Unit

class GenericSignupUnitMapper(private val created: Boolean) : Function<Unit, Boolean> {
      override fun apply(it: Unit): Boolean {
          return created
      }
  }
