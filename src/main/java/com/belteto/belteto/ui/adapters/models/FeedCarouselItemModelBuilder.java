package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import org.jetbrains.annotations.NotNull;

/**
 * Epoxy model builder interface for <code>FeedCarouselItem</code>.
 * Each method sets an attribute of the model and returns the builder for chaining.
 */
public interface FeedCarouselItemModelBuilder {
    /**
     * All id overloads set the Epoxy model id, which must stay stable across builds for diffing to
     * match rows.
     */
    FeedCarouselItemModelBuilder id(long p0);

    FeedCarouselItemModelBuilder id(long p0, long p1);

    FeedCarouselItemModelBuilder id(@Nullable CharSequence p0);

    FeedCarouselItemModelBuilder id(@Nullable CharSequence p0, long p1);

    FeedCarouselItemModelBuilder id(@Nullable CharSequence p0, @Nullable CharSequence... p1);

    FeedCarouselItemModelBuilder id(@Nullable Number... p0);

    FeedCarouselItemModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback p0);

    /**
     * Username is non-null; thumbnail may be null when an item has no image.
     */
    FeedCarouselItemModelBuilder username(@NotNull String p0);

    FeedCarouselItemModelBuilder thumbnail(@org.jetbrains.annotations.Nullable String p0);

    /**
     * Counts are longs, so large totals do not overflow an int.
     */
    FeedCarouselItemModelBuilder strikesCount(long p0);

    FeedCarouselItemModelBuilder commentsCount(long p0);

    FeedCarouselItemModelBuilder likesCount(long p0);

    /**
     * Each click setter has two forms: one passing the model and view, one taking a plain View
     * listener.
     */
    FeedCarouselItemModelBuilder onCarouselItemClickListener(@org.jetbrains.annotations.Nullable OnModelClickListener<FeedCarouselItemModel_, FeedCarouselItem> p0);

    FeedCarouselItemModelBuilder onCarouselItemClickListener(@org.jetbrains.annotations.Nullable View.OnClickListener p0);

    /**
     * The like toggle takes a checked-change listener rather than a click listener, so it reports
     * the new checked state.
     */
    FeedCarouselItemModelBuilder onCarouselItemLikeChangeListener(@org.jetbrains.annotations.Nullable CompoundButton.OnCheckedChangeListener p0);

    FeedCarouselItemModelBuilder onCarouselItemCommentsClickListener(@org.jetbrains.annotations.Nullable OnModelClickListener<FeedCarouselItemModel_, FeedCarouselItem> p0);

    FeedCarouselItemModelBuilder onCarouselItemCommentsClickListener(@org.jetbrains.annotations.Nullable View.OnClickListener p0);

    FeedCarouselItemModelBuilder onCarouselItemSharedListener(@org.jetbrains.annotations.Nullable OnModelClickListener<FeedCarouselItemModel_, FeedCarouselItem> p0);

    FeedCarouselItemModelBuilder onCarouselItemSharedListener(@org.jetbrains.annotations.Nullable View.OnClickListener p0);

    FeedCarouselItemModelBuilder userLikedCarouselItem(boolean p0);

    /**
     * The element id is non-null and identifies the item the click and like callbacks act on.
     */
    FeedCarouselItemModelBuilder carouselElementId(@NotNull String p0);

    FeedCarouselItemModelBuilder isVerified(boolean p0);

    FeedCarouselItemModelBuilder isEvent(boolean p0);

    FeedCarouselItemModelBuilder onBind(OnModelBoundListener<FeedCarouselItemModel_, FeedCarouselItem> p0);

    FeedCarouselItemModelBuilder onUnbind(OnModelUnboundListener<FeedCarouselItemModel_, FeedCarouselItem> p0);
}
