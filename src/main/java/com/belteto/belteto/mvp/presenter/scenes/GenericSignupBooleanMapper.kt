/*
 * Ignores its Boolean input and returns the created flag fixed at construction.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Function

class GenericSignupBooleanMapper(private val created: Boolean) : Function<Boolean, Boolean> {
      override fun apply(it: Boolean): Boolean {
          return created
      }
  }
