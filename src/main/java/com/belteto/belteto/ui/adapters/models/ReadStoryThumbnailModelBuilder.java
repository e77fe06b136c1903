/*
 * Declares the chained setters a caller uses to fill in one story-thumbnail list item, and
 * ReadStoryThumbnailModel_ implements each of them. Every method returns the builder so calls can
 * be strung together: content setters (thumbnail, price, title, description, strikes count, read
 * time), then bind and unbind listener hooks, the id overloads that give the item its identity in
 * an Epoxy list, and a span-size override.
 */
package com.belteto.belteto.ui.adapters.models;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A builder interface to ease building a Epoxy model.
 */
public interface ReadStoryThumbnailModelBuilder {
    ReadStoryThumbnailModelBuilder storyThumbnail(@Nullable String storyThumbnail);

    ReadStoryThumbnailModelBuilder storyPrice(long storyPrice);

    /**
     * Title is marked non-null; the implementing model rejects a null here and refuses to be added
     * to a controller until a title has been set.
     */
    ReadStoryThumbnailModelBuilder title(@NotNull String title);

    ReadStoryThumbnailModelBuilder description(@Nullable String description);

    ReadStoryThumbnailModelBuilder strikesCount(long strikesCount);

    ReadStoryThumbnailModelBuilder readTime(long readTime);

    ReadStoryThumbnailModelBuilder onBind(
            OnModelBoundListener<ReadStoryThumbnailModel_, ReadStoryThumbnail> listener);

    ReadStoryThumbnailModelBuilder onUnbind(
            OnModelUnboundListener<ReadStoryThumbnailModel_, ReadStoryThumbnail> listener);

    ReadStoryThumbnailModelBuilder id(long id);

    ReadStoryThumbnailModelBuilder id(long id1, long id2);

    ReadStoryThumbnailModelBuilder id(@androidx.annotation.Nullable CharSequence key);

    ReadStoryThumbnailModelBuilder id(@androidx.annotation.Nullable CharSequence key, long id);

    ReadStoryThumbnailModelBuilder id(@androidx.annotation.Nullable CharSequence key1, @androidx.annotation.Nullable CharSequence... key2s);

    ReadStoryThumbnailModelBuilder id(@androidx.annotation.Nullable Number... ids);

    ReadStoryThumbnailModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
