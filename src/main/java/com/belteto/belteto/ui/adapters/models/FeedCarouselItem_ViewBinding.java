/*
 * Looks up each view of a carousel item in its layout by id and stores it in the matching
 * FeedCarouselItem field, then clears those fields again on unbind. Lookups go through
 * Butterknife, which throws when a view is missing or of the wrong type, so the layout must
 * contain all nine ids. Unbinding works only once per binding.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.UntriggeredToggleButton;

//region CLASS OVERVIEW
/**
 * FeedCarouselItem_ViewBinding binds Carousel views with their corresponding layout.
 */
//endregion
public final class FeedCarouselItem_ViewBinding implements Unbinder {
    private FeedCarouselItem target;

    @UiThread
    public FeedCarouselItem_ViewBinding(FeedCarouselItem target) {
        // Uses the item itself as the root to search, for an item view that holds its own layout.
        this(target, target);
    }

    @UiThread
    public FeedCarouselItem_ViewBinding(FeedCarouselItem target, View source) {
        this.target = target;

        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_carousel_thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
        target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.item_carousel_username, "field 'usernameTextView'", TextView.class);
        target.strikesCount = Utils.findRequiredViewAsType(source, R.id.item_carousel_strikes_count, "field 'strikesCount'", TextView.class);
        // The like toggle must be an UntriggeredToggleButton, or the type check fails.
        target.likeToggle = Utils.findRequiredViewAsType(source, R.id.item_carousel_like_toggle, "field 'likeToggle'", UntriggeredToggleButton.class);
        target.commentsButton = Utils.findRequiredViewAsType(source, R.id.item_carousel_comments_button, "field 'commentsButton'", Button.class);
        target.shareButton = Utils.findRequiredViewAsType(source, R.id.item_carousel_share_button, "field 'shareButton'", Button.class);
        target.verifiedBadge = Utils.findRequiredViewAsType(source, R.id.item_series_user_verified_badge, "field 'verifiedBadge'", ImageView.class);

        // The two dividers are looked up as TextViews.
        target.firstDivider = Utils.findRequiredViewAsType(source, R.id.carousel_item_story_divider_1, "field 'firstDivider'", TextView.class);
        target.secondDivider = Utils.findRequiredViewAsType(source, R.id.carousel_item_story_divider_2, "field 'secondDivider'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedCarouselItem target = this.target;
        // Clearing target first makes a repeated unbind throw instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.thumbnail = null;
        target.usernameTextView = null;
        target.strikesCount = null;
        target.likeToggle = null;
        target.commentsButton = null;
        target.shareButton = null;
        target.verifiedBadge = null;
        target.firstDivider = null;
        target.secondDivider = null;
    }
}
