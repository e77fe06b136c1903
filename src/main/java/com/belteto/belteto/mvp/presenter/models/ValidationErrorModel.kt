/*
 * Wraps the message text of a single validation error.
 */
package com.belteto.belteto.mvp.presenter.models

data class ValidationErrorModel(val message: String)
