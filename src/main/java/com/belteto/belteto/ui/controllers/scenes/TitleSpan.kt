/*
 * Adds the story title to the span in the regular font family, paired with the light-font byline.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Span
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString

class TitleSpan(val toolbar: ToolbarSpan): (Span) -> Unit {

    override operator fun invoke(span: Span) {
        span.typeface(toolbar.controller.getString(R.string.font_family_regular)) {
            +toolbar.controller.story.title
        }
    }
}
