/*
 * Binds the comment-replies toolbar by setting the title to the text that span builds from
 * ToolbarSpanLambda, which itself uses the chain of span lambdas.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.span

internal class ToolbarBinderLambda(
  val outer: CommentRepliesController,
  private val withNavigationAvailable: Boolean
) : (CommentRepliesController.CommentRepliesControllerBinder) -> Unit
{
    @Suppress("RedundantSamConstructor")
    public override fun invoke(`$receiver`: CommentRepliesController.CommentRepliesControllerBinder): Unit
    {
        `$receiver`
            .toolbarTitle.setText(span(ToolbarSpanLambda(this)).build())
        // The title gets a click listener, OpenCommentsOnClick, only when navigation is available;
        // otherwise it stays plain text.
        if (withNavigationAvailable)
        {
            `$receiver`
                .toolbarTitle.setOnClickListener(OpenCommentsOnClick(outer))
        }
    }
}
