/*
 * Waits out a countdown and then opens the suggestions screen over the stories reader. When the
 * timer finishes, the suggestions response is turned into a React Native WritableMap. The map is
 * extended with the finished story's id, JSON and like state, plus the current user's id and name.
 * It is then converted to a Bundle and passed as initial props to a StoriesSuggestionsController,
 * which is pushed on the reader's router with a vertical transition.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.CountDownTimer
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.facebook.react.bridge.Arguments
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.getLikesCount
import com.belteto.belteto.domain.models.feed.toJsonString
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel
import com.belteto.belteto.remote.models.toWritableMap

class SuggestionsCountDownTimer(private val theStory: FeedStoryModel,
                                private val delayShowingSuggestions: Long,
                                millisInFuture: Long, countDownInterval: Long,
                                private val controller: StoriesReaderController,
                                private val suggestions: SuggestionsResponseApiModel)
    : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        controller.attempt {
            val writableMap = suggestions.toWritableMap()
            writableMap.putString("itemKey", theStory.id)
            writableMap.putString("story", theStory.toJsonString())
            // With no signed-in user, the id and username are stored as null values.
            writableMap.putString("userId", globalCurrentUser?.uid)
            writableMap.putString("username", globalCurrentUser?.username)
            writableMap.putBoolean("liked", theStory.liked)
            writableMap.putInt("likesCount", theStory.getLikesCount().toInt())

            val suggestionsInitialProps = Arguments.toBundle(writableMap)

            // If the conversion yields null, the timer finishes without navigating anywhere.
            if (suggestionsInitialProps != null) {

                val bundlify = Bundlify()
                bundlify.put("react.native.initial.props", suggestionsInitialProps)
                bundlify.put("story.object", theStory)
                bundlify.put("should.return.to.feed", false)

                val bundle = bundlify.bundle

                val transaction = TransactionHelper.generateTransaction(
                    StoriesSuggestionsController(
                        bundle
                    ),
                    handler = VerticalChangeHandler(150)
                )

                controller.router.pushController(transaction)
            }
        }
    }

    /**
     * Ticks are ignored, so only millisInFuture decides when the suggestions appear, and
     * countDownInterval has no visible effect.
     */
    override fun onTick(millisUntilFinished: Long) {
        // Do nothing
    }
}
