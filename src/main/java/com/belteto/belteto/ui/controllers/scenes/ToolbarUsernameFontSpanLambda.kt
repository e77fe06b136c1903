/*
 * Innermost step of the username part: sets the light font family and adds a line separator, a
 * space and the story's username. The name therefore shows on its own line, at the size and colour
 * set by the enclosing spans.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Span
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString

internal class ToolbarUsernameFontSpanLambda(val outer: ToolbarForegroundSpanLambda) :
    (Span) -> Unit
{
    private inner class UsernameLambda : (Span) -> Unit
    {
        @Suppress("RedundantSamConstructor")
        public override fun invoke(`$receiver`: Span): Unit
        {
            // Four outer hops lead from ToolbarForegroundSpanLambda through ToolbarSpanLambda and
            // ToolbarBinderLambda to the controller that holds story.
            `$receiver`
                .unaryPlus(System.lineSeparator() + " " +
                outer.outer.outer.outer.story.username)
        }
    }

    @Suppress("RedundantSamConstructor")
    public override fun invoke(`$receiver`: Span): Unit
    {
        `$receiver`
            .typeface(outer.outer.outer.outer.getString(R.string.font_family_light)) {
                UsernameLambda().invoke(this)
            }
    }
}
