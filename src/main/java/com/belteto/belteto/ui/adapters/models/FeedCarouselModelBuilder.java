package com.belteto.belteto.ui.adapters.models;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.belteto.belteto.ui.adapters.listeners.CarouselSnapListener;

import java.util.List;

/**
 * Epoxy model builder interface for <code>FeedCarousel</code>.
 * Each method sets an attribute of the model and returns the builder for chaining.
 */
public interface FeedCarouselModelBuilder {
    FeedCarouselModelBuilder id(long p0);

    FeedCarouselModelBuilder id(long p0, long p1);

    FeedCarouselModelBuilder id(@Nullable CharSequence p0);

    FeedCarouselModelBuilder id(@Nullable CharSequence p0, long p1);

    FeedCarouselModelBuilder id(@Nullable CharSequence p0, @Nullable CharSequence... p1);

    FeedCarouselModelBuilder id(@Nullable Number... p0);

    FeedCarouselModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback p0);

    /**
     * The carousel holds the given child models as its items; the list must not be null.
     */
    FeedCarouselModelBuilder models(@NonNull List<? extends EpoxyModel<?>> p0);

    /**
     * padding, paddingRes and paddingDp are alternative ways to set the same carousel padding.
     */
    FeedCarouselModelBuilder padding(@Nullable Carousel.Padding p0);

    FeedCarouselModelBuilder paddingRes(@DimenRes int p0);

    /**
     * Dimension unit 0 marks the value as dp, not pixels.
     */
    FeedCarouselModelBuilder paddingDp(@Dimension(unit = 0) int p0);

    /**
     * Sets how many items the nested list prefetches before they scroll into view.
     */
    FeedCarouselModelBuilder initialPrefetchItemCount(int p0);

    /**
     * A fractional count leaves part of the next item visible on screen.
     */
    FeedCarouselModelBuilder numViewsToShowOnScreen(float p0);

    /**
     * The snap listener may be null when no snap callback is needed.
     */
    FeedCarouselModelBuilder onSnapListener(@org.jetbrains.annotations.Nullable CarouselSnapListener p0);

    FeedCarouselModelBuilder hasFixedSize(boolean p0);

    FeedCarouselModelBuilder onBind(OnModelBoundListener<FeedCarouselModel_, FeedCarousel> p0);

    FeedCarouselModelBuilder onUnbind(OnModelUnboundListener<FeedCarouselModel_, FeedCarousel> p0);
}
