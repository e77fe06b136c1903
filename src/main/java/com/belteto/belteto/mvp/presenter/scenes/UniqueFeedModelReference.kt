/*
 * Bound mutable property reference to a presenter's uniqueFeedModel, which lets code read and
 * assign that property through Kotlin's property reference interface, with owner, name and getter
 * signature supplied explicitly.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.presenter.models.FeedModel

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class UniqueFeedModelReference(
    presenter: UserProfileStoriesFeedPresenter
) : MutablePropertyReference0(presenter) {

    override fun get(): Any? = (receiver as UserProfileStoriesFeedPresenter).uniqueFeedModel

    /**
     * The incoming value is cast to FeedModel?, so assigning a non-null value of any other type
     * throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as UserProfileStoriesFeedPresenter).uniqueFeedModel = value as FeedModel?
    }

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(UserProfileStoriesFeedPresenter::class.java)

    override val name: String get() = "uniqueFeedModel"

    override fun getSignature(): String = "getUniqueFeedModel()Lcom/belteto/belteto/mvp/presenter/models/FeedModel;"
}
