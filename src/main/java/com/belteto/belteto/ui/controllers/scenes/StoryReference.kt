/*
 * A mutable property reference to a controller's story: name, signature and owner describe the
 * property, while get and set cast the bound receiver to StoriesWatcherController and read or
 * assign story directly.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class StoryReference(controller: StoriesWatcherController) : MutablePropertyReference0(controller) {
    override val name get() = "story"
    override fun getSignature() = "getStory()Lcom/belteto/belteto/domain/models/feed/FeedStoryModel;"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(StoriesWatcherController::class.java)
    override fun get() = (receiver as StoriesWatcherController).story
    override fun set(value: Any?) {
        (receiver as StoriesWatcherController).story = value as FeedStoryModel
    }
}
