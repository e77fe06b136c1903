/*
 * Discards the incoming pair of Booleans and returns the created flag supplied at construction,
 * whatever the pair holds.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Function
import kotlin.Pair

class GenericSignupCreatedSelector(private val created: Boolean) :
      Function<Pair<Boolean, Boolean>, Boolean> {
      override fun apply(it: Pair<Boolean, Boolean>): Boolean {
          return created
      }
  }
