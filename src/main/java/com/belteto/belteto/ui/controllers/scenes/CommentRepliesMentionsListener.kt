/*
 * Connects MentionsHelper to a CommentRepliesController. Suggestions come from the presenter for
 * the current story and comment. Displaying them fills the mentions adapter and shows the mentions
 * list, and hiding reverses both. Whether suggestions are showing is read from that list's
 * visibility, so it reads false whenever bindings are null.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.isVisible
import com.bixlabs.bkotlin.show
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
import com.belteto.belteto.common.utils.MentionsHelper

class CommentRepliesMentionsListener(private val controller: CommentRepliesController) : MentionsHelper.MentionsListener {

    override fun onSuggestionsRequired(query: String): List<Suggestible> {
        return controller.presenter.getMentionSuggestions(query, controller.story, controller.comment)
    }

    override fun onDisplayMentionSuggestions(suggestions: List<Suggestible>) {
        controller.mentionsAdapterController.setData(suggestions)
        controller.bindings?.recyclerMentions?.show()
    }

    override fun onHideMentionSuggestions() {
        controller.bindings?.recyclerMentions?.gone()
        controller.mentionsAdapterController.setData(listOf())
    }

    override fun isDisplayingSuggestions(): Boolean {
        return controller.bindings?.recyclerMentions?.isVisible() == true
    }

}
