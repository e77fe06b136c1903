/*
 * Declares chainable setters, each returning the builder, that configure an Epoxy model of type
 * FeedStoryThumbnailModel_ whose view is a FeedStoryThumbnail. Six id overloads give the model its
 * identity, eight setters carry the story's display data, and the rest attach click, long-click,
 * span-size, bind and unbind callbacks typed to that model and view pair.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelLongClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.belteto.belteto.common.enums.StoryType;

import org.jetbrains.annotations.NotNull;

/**
 * Builder for the Epoxy model that shows only a story thumbnail in the feed
 *
 */
public interface FeedStoryThumbnailModelBuilder {
    /**
     * Epoxy uses this id to tell models apart when it diffs list updates, so each thumbnail in one
     * list needs its own id.
     */
    FeedStoryThumbnailModelBuilder id(long id);

    FeedStoryThumbnailModelBuilder id(long id1, long id2);

    FeedStoryThumbnailModelBuilder id(@Nullable CharSequence key);

    FeedStoryThumbnailModelBuilder id(@Nullable CharSequence key, long id);

    FeedStoryThumbnailModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    FeedStoryThumbnailModelBuilder id(@Nullable Number... keys);

    FeedStoryThumbnailModelBuilder readTime(long readTime);

    /**
     * storyThumbnail may be null, while storyType and episodeNumber are marked not null, so
     * callers must always supply those two.
     */
    FeedStoryThumbnailModelBuilder storyThumbnail(@org.jetbrains.annotations.Nullable String storyThumbnail);

    FeedStoryThumbnailModelBuilder storyType(@NotNull StoryType storyType);

    FeedStoryThumbnailModelBuilder showDraftBadge(boolean showDraftBadge);

    FeedStoryThumbnailModelBuilder episodeNumber(@NotNull String episodeNumber);

    FeedStoryThumbnailModelBuilder showLiveBadge(boolean showLiveBadge);

    FeedStoryThumbnailModelBuilder strikesCount(long strikesCount);

    FeedStoryThumbnailModelBuilder fromProfile(boolean fromProfile);

    /**
     * This form is typed to the model and its FeedStoryThumbnail view, while the overload below
     * takes a plain Android listener; both accept null.
     */
    FeedStoryThumbnailModelBuilder storyClickListener(@org.jetbrains.annotations.Nullable OnModelClickListener<FeedStoryThumbnailModel_, FeedStoryThumbnail> storyClickListener);

    FeedStoryThumbnailModelBuilder storyClickListener(@org.jetbrains.annotations.Nullable View.OnClickListener storyClickListener);

    FeedStoryThumbnailModelBuilder storyLongClickListener(@org.jetbrains.annotations.Nullable OnModelLongClickListener<FeedStoryThumbnailModel_, FeedStoryThumbnail> storyLongClickListener);

    FeedStoryThumbnailModelBuilder storyLongClickListener(@org.jetbrains.annotations.Nullable View.OnLongClickListener storyLongClickListener);

    /**
     * The callback lets this model choose its own span count when it is shown in a grid.
     */
    FeedStoryThumbnailModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * The bound and unbound listeners are called as this model is attached to or detached from a
     * FeedStoryThumbnail view.
     */
    FeedStoryThumbnailModelBuilder onBind(OnModelBoundListener<FeedStoryThumbnailModel_, FeedStoryThumbnail> onModelBoundListener);

    FeedStoryThumbnailModelBuilder onUnbind(OnModelUnboundListener<FeedStoryThumbnailModel_, FeedStoryThumbnail> onModelUnboundListener);
}
