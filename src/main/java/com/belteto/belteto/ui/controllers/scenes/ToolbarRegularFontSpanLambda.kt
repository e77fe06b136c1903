/*
 * Applies the regular font family, read from a string resource, to the first part of the title,
 * then hands the inner span to ToolbarTitleSpan.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Span
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString

internal class ToolbarRegularFontSpanLambda(val outer: ToolbarSpanLambda) : (Span) -> Unit
{
    @Suppress("RedundantSamConstructor")
    public override fun invoke(`$receiver`: Span): Unit
    {
        `$receiver`
            .typeface(outer.outer.outer.getString(R.string.font_family_regular)) {
                ToolbarTitleSpan(this@ToolbarRegularFontSpanLambda).invoke(this)
            }
    }
}
