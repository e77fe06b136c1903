/*
 * Sizes the username part of the title at 12 with the dip flag set, then passes the inner span to
 * ToolbarUsernameFontSpanLambda to add the font and text.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Span

internal class ToolbarForegroundSpanLambda(val outer: ToolbarSpanLambda) : (Span) -> Unit
{
    @Suppress("RedundantSamConstructor")
    public override fun invoke(`$receiver`: Span): Unit
    {
        `$receiver`
            .absoluteSize(12, true) {
                ToolbarUsernameFontSpanLambda(this@ToolbarForegroundSpanLambda).invoke(this)
            }
    }
}
