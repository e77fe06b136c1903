/*
 * Builds the toolbar text: TitleSpan content at absolute size 17, then ByLineSpan content at size
 * 12.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Span

class ToolbarSpan(val controller: UnlockedVideoController, val author: String): (Span) -> Unit {

    override operator fun invoke(span: Span) {
        span.absoluteSize(17, true) { TitleSpan(this@ToolbarSpan)(this) }
        span.absoluteSize(12, true) { ByLineSpan(this@ToolbarSpan)(this) }
    }
}
