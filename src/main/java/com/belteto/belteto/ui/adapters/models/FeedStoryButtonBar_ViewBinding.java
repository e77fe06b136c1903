/*
 * Connects a FeedStoryButtonBar's fields to its child views by resource id and later releases
 * them. The constructor looks up the vote container, the up and down toggles, the count text and
 * the comments and share buttons. Each lookup fails if the id is missing or the view has another
 * type. unbind sets those fields back to null.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.CenterIconButton;
import com.belteto.belteto.ui.views.UntriggeredToggleButton;

public final class FeedStoryButtonBar_ViewBinding implements Unbinder {
    private FeedStoryButtonBar target;

    @UiThread
    public FeedStoryButtonBar_ViewBinding(FeedStoryButtonBar target) {
        // The bar itself is the root searched for its children.
        this(target, target);
    }

    @UiThread
    public FeedStoryButtonBar_ViewBinding(FeedStoryButtonBar target, View source) {
        this.target = target;

        target.votesContainer = Utils.findRequiredViewAsType(source, R.id.item_story_updown_container, "field 'votesContainer'", LinearLayout.class);
        target.upvoteButton = Utils.findRequiredViewAsType(source, R.id.item_story_upvote_button, "field 'upvoteButton'", UntriggeredToggleButton.class);
        target.downvoteButton = Utils.findRequiredViewAsType(source, R.id.item_story_downvote_button, "field 'downvoteButton'", UntriggeredToggleButton.class);
        target.votesCount = Utils.findRequiredViewAsType(source, R.id.item_story_votes_count, "field 'votesCount'", TextView.class);
        target.commentsButton = Utils.findRequiredViewAsType(source, R.id.item_story_comments_button, "field 'commentsButton'", CenterIconButton.class);
        target.shareButton = Utils.findRequiredViewAsType(source, R.id.item_story_share_button, "field 'shareButton'", CenterIconButton.class);
    }

    @Override
    public void unbind() {
        FeedStoryButtonBar target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so this binding cannot release the bar twice.
        this.target = null;

        target.votesContainer = null;
        target.upvoteButton = null;
        target.downvoteButton = null;
        target.votesCount = null;
        target.commentsButton = null;
        target.shareButton = null;
    }
}
