package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Span

/**
 * Sets the [Span] text for the toolbar title.
 */
internal class ToolbarTitleSpan(
    private val parent: ToolbarSpanAction

) : (Span) -> Unit {
    override fun invoke(span: Span) {
        // Reaches the story through three parent levels of the toolbar span action.
        span.apply { +parent.parent.parent.story.title }
    }
}
