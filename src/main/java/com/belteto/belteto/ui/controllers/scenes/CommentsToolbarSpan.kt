/*
 * Builds CommentsController's toolbar title into a span. It holds the story title at size 17 in
 * the regular font. Only for a story that isn't a special event and has a username, it then adds a
 * second line with that username at size 12, in the light font and the white_120 colour.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Span
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getColor
import com.belteto.belteto.common.extensions.getString

internal class CommentsToolbarSpan(val controller: CommentsController) : (Span)->Unit {

    override fun invoke(span: Span) {

        span.absoluteSize(17, true) {
            typeface(controller.getString(R.string.font_family_regular)) {
                +controller.story.title
            }
        }

        if (!controller.story.specialEvent && controller.story.username.isNotEmpty()) {

            span.foregroundColor(controller.getColor(R.color.white_120)) {
                absoluteSize(12, true) {
                    typeface(controller.getString(R.string.font_family_light)) {
                        +(System.lineSeparator() + " " + controller.story.username)
                    }
                }
            }
        }
    }
}
