package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Span

/**
 * Sets the [Span] text for the toolbar title.
 */
internal class ToolbarTitleSpan(
    private val parent: ToolbarRegularFontSpanLambda

) : (Span) -> Unit {
    override fun invoke(span: Span) {
        // Reaches the story through the three outer levels of the toolbar span lambdas.
        span.apply { +parent.outer.outer.outer.story.title }
    }
}
