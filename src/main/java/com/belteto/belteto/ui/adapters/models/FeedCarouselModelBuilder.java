/*
 * Declares the chainable setters a FeedCarousel model offers: ids, span size, the child models it
 * shows, padding, prefetch and sizing options, a snap callback and bind hooks. Each returns the
 * builder, so calls can be chained.
 */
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
    FeedCarouselModelBuilder id(long id);

    FeedCarouselModelBuilder id(long key1, long key2);

    FeedCarouselModelBuilder id(@Nullable CharSequence key);

    FeedCarouselModelBuilder id(@Nullable CharSequence key, long value);

    FeedCarouselModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

    FeedCarouselModelBuilder id(@Nullable Number... ids);

    FeedCarouselModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * Takes the child item models to display; the list is marked non-null.
     */
    FeedCarouselModelBuilder models(@NonNull List<? extends EpoxyModel<?>> models);

    /**
     * Padding can be given three ways: as a Carousel.Padding object, as a dimension resource, or
     * as a plain dp value.
     */
    FeedCarouselModelBuilder padding(@Nullable Carousel.Padding padding);

    FeedCarouselModelBuilder paddingRes(@DimenRes int paddingRes);

    FeedCarouselModelBuilder paddingDp(@Dimension(unit = 0) int paddingDp);

    FeedCarouselModelBuilder initialPrefetchItemCount(int initialPrefetchItemCount);

    /**
     * A float allows part of a view to show, e.g. 1.5 shows one full item and half of the next.
     */
    FeedCarouselModelBuilder numViewsToShowOnScreen(float numViewsToShowOnScreen);

    /**
     * The snap listener may be null.
     */
    FeedCarouselModelBuilder onSnapListener(@org.jetbrains.annotations.Nullable CarouselSnapListener listener);

    FeedCarouselModelBuilder hasFixedSize(boolean hasFixedSize);

    FeedCarouselModelBuilder onBind(OnModelBoundListener<FeedCarouselModel_, FeedCarousel> listener);

    FeedCarouselModelBuilder onUnbind(OnModelUnboundListener<FeedCarouselModel_, FeedCarousel> listener);
}
