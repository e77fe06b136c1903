/*
 * Bound mutable property reference to a StoriesWatcherController's story, reading and writing it
 * through the controller given at construction. Its owner, name and JVM getter signature describe
 * that property to Kotlin reflection.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class StoryPropertyReference(controller: StoriesWatcherController): MutablePropertyReference0(controller) {
    override fun get(): Any? = (receiver as StoriesWatcherController).story

    /**
     * The value is cast to FeedStoryModel, so null or any other type fails before the story
     * changes.
     */
    override fun set(value: Any?) {
        (receiver as StoriesWatcherController).story = value as FeedStoryModel
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(StoriesWatcherController::class.java)
    }

    override val name: String
        get() = "story"

    override fun getSignature(): String {
        return "getStory()Lcom/belteto/belteto/domain/models/feed/FeedStoryModel;"
    }
}
