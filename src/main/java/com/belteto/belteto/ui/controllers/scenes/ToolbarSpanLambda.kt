/*
 * Builds the toolbar title in two parts: a 17-size part styled by ToolbarRegularFontSpanLambda,
 * then an optional username part in a white_120 colour. Each nested lambda reaches the controller
 * and its story by following outer references.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Span
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getColor

internal class ToolbarSpanLambda(val outer: ToolbarBinderLambda) : (Span) -> Unit
{
    @Suppress("RedundantSamConstructor")
    public override fun invoke(`$receiver`: Span): Unit
    {
        `$receiver`
            .absoluteSize(17, true) {
                ToolbarRegularFontSpanLambda(this@ToolbarSpanLambda).invoke(this)
            }
        // The username part is added only when the story is not a special event and its username
        // is non-empty; otherwise the title is just the 17-size part.
        if (!outer.outer.story.specialEvent && outer.outer.story.username.length > 0)
        {
            `$receiver`
                .foregroundColor(outer.outer.getColor(R.color.white_120)) {
                    ToolbarForegroundSpanLambda(this@ToolbarSpanLambda).invoke(this)
                }
        }
    }
}
