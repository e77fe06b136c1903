/*
 * Exposes a WriteStoryController's story as a bound, mutable property reference that reads and
 * writes the field on the receiver controller. It names the property story on
 * WriteStoryController, with a getter descriptor for getStory returning FeedStoryModel.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class WriteStoryPropertyReference(controller: WriteStoryController) : MutablePropertyReference0(controller) {
    override fun get(): Any? {
        return (receiver as WriteStoryController).story
    }

    /**
     * Only a FeedStoryModel is accepted, and null or any other value makes the cast throw.
     */
    override fun set(value: Any?) {
        (receiver as WriteStoryController).story = value as FeedStoryModel
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(WriteStoryController::class.java)
    }

    override val name: String
        get() = "story"

    override fun getSignature(): String {
        return "getStory()Lcom/belteto/belteto/domain/models/feed/FeedStoryModel;"
    }
}
