/*
 * Each interactor instance gets a random UUID string as its name, which interactorName returns
 * unless a subclass overrides it.
 */
package com.belteto.belteto.mvp.model.interactors.base

import java.util.UUID

/**
 * Base Interactor class
 */
open class BaseInteractor {

    private val name: String = UUID.randomUUID().toString()

    open fun interactorName() = name
}
