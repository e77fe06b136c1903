/*
 * Error-recovery function that ignores the error it receives. It loads the story by its stored id
 * through ApiClient instead.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getStory

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

internal class StoryFallbackLoader(private val storyId: String) :
    Function<Throwable, MaybeSource<out FeedStoryModel>> {

    /**
     * Fails with a TimeoutException if no story arrives within 5000 ms. toMaybe then passes on
     * either the story or the error.
     */
    override fun apply(e: Throwable): Maybe<FeedStoryModel>
        = ApiClient.getStory(storyId)
            .fromIoToMainThread()
            .timeout(5000, TimeUnit.MILLISECONDS)
            .toMaybe()
}
