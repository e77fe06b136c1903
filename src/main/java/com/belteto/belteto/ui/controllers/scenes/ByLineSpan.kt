/*
 * Appends a byline to the span in the light font family: a line break, then the toolbar's author
 * text and the story's username, separated by spaces.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Span
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString

class ByLineSpan(val toolbar: ToolbarSpan): (Span) -> Unit {

    override operator fun invoke(span: Span) {
        span.typeface(toolbar.controller.getString(R.string.font_family_light)) {
            +(System.lineSeparator() + " " + toolbar.author + " " + toolbar.controller.story.username)
        }
    }
}
