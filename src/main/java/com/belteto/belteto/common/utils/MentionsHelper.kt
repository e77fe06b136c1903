/*
 * Turns a MentionsEditText into an @-mention field: typed @-queries are answered synchronously by
 * the listener's onSuggestionsRequired, the resulting list goes into a relay, and a debounced
 * subscription hands the latest list to the listener to show or hide. The subscription is created
 * on the first valid query and disposed when the field hides suggestions or destroy is called, so
 * it can be recreated many times.
 */
package com.belteto.belteto.common.utils

import android.content.Context
import com.bixlabs.bkotlin.getColorCompat
import com.jakewharton.rxrelay2.PublishRelay
import com.linkedin.android.spyglass.mentions.MentionSpanConfig
import com.linkedin.android.spyglass.suggestions.SuggestionsResult
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import com.linkedin.android.spyglass.ui.MentionsEditText
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.fromIoToMainThread
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Arrays
import java.util.concurrent.TimeUnit

class MentionsHelper(appContext: Context,
                     field: MentionsEditText, private val listener: MentionsHelper.MentionsListener) {

    /**
     * Null whenever no subscription is live; connectIfNeeded relies on this to avoid subscribing
     * twice.
     */
    private var internalDisposable: Disposable? = null
    private val mentionsPublisher = PublishRelay.create<List<Suggestible>>()
    private val tokenizerConfig = WordTokenizerConfig.Builder()
            .setExplicitChars("@")
            .setThreshold(1)
            .build()
    /**
     * The selected-mention background is fully transparent ARGB.
     */
    private val mentionConfig = MentionSpanConfig.Builder()
            .setMentionTextColor(appContext.getColorCompat(R.color.orange))
            .setSelectedMentionTextColor(appContext.getColorCompat(R.color.sea_buckthorn))
            .setSelectedMentionTextBackgroundColor(0x00000000)
            .build()

    fun destroy() {
        disconnectIfPossible()
    }

    // Looks up suggestions for query as if "@query" was typed; the result reaches the listener.
    fun search(query: String) = mentionsTokenReceiver.onQueryReceived(QueryToken("@$query", '@'))

    private fun connectIfNeeded() {
        if (internalDisposable == null) {
            // Debounce keeps only the last list after 800 ms of quiet: typing @a then @ab within
            // that window delivers only the @ab results.
            internalDisposable = mentionsPublisher.debounce(800L, TimeUnit.MILLISECONDS)
                    .fromIoToMainThread()
                    .subscribe(mentionsConsumer)
        }
    }

    private fun disconnectIfPossible() {
        internalDisposable?.dispose()
        internalDisposable = null
    }

    private val mentionsTokenReceiver = QueryTokenReceiver { queryToken ->
        val buckets = Arrays.asList(MENTIONS_BUCKET)

        // A bare @ is ignored; buckets are returned either way.
        if (queryToken.tokenString.startsWith("@") && queryToken.tokenString.length > 1) {
            connectIfNeeded()
            mentionsResultReceiver.onReceiveSuggestionsResult(
                    SuggestionsResult(
                            queryToken, listener.onSuggestionsRequired(queryToken.keywords)
                    ), MENTIONS_BUCKET)

        }
        return@QueryTokenReceiver buckets
    }

    /**
     * Sends each result's suggestions into the relay instead of straight to the listener, so they
     * pass through the debounce.
     */
    private val mentionsResultReceiver = SuggestionsResultListener { result, _ -> mentionsPublisher.accept(result.suggestions) }

    /**
     * An empty list hides the suggestions rather than showing an empty one.
     */
    private val mentionsConsumer = Consumer<List<Suggestible>> {
        if (it.isNotEmpty()) {
            listener.onDisplayMentionSuggestions(it)
        } else {
            listener.onHideMentionSuggestions()
        }
    }

    private val mentionsVisibilityManager = object : SuggestionsVisibilityManager {
        override fun displaySuggestions(display: Boolean) {
            // Disposing here drops any pending debounced list so it cannot reopen suggestions
            // after they were hidden.
            if (!display) {
                disconnectIfPossible()
                listener.onHideMentionSuggestions()
            }
        }

        override fun isDisplayingSuggestions(): Boolean {
            return listener.isDisplayingSuggestions()
        }
    }

    /**
     * Runs after the receivers and configs above, since Kotlin initializes properties in
     * declaration order; placed earlier they would still be null when handed to the field.
     */
    init {
        field.tokenizer = WordTokenizer(tokenizerConfig)
        field.setMentionSpanConfig(mentionConfig)
        field.setQueryTokenReceiver(mentionsTokenReceiver)
        field.setSuggestionsVisibilityManager(mentionsVisibilityManager)
    }

    interface MentionsListener {

        fun onDisplayMentionSuggestions(suggestions: List<Suggestible>)

        fun onHideMentionSuggestions()

        fun onSuggestionsRequired(query: String): List<Suggestible>

        fun isDisplayingSuggestions(): Boolean

    }

    companion object {
        private const val MENTIONS_BUCKET = "people"
    }


}
