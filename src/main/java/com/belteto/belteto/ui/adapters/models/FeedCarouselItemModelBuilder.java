/*
 * Declares the chainable setters a FeedCarouselItem model offers: ids, span size, the user and
 * count values it shows, several click and change callbacks, flags, and bind hooks. Each call
 * returns the builder, so a row can be configured in one expression.
 */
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
     * The id overloads accept one number, two numbers, a text key, a key with a number, several
     * keys or several numbers, so an item can be keyed by whatever identifies it.
     */
    FeedCarouselItemModelBuilder id(long id);

    FeedCarouselItemModelBuilder id(long id1, long id2);

    FeedCarouselItemModelBuilder id(@Nullable CharSequence key);

    FeedCarouselItemModelBuilder id(@Nullable CharSequence key, long id);

    FeedCarouselItemModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys2);

    FeedCarouselItemModelBuilder id(@Nullable Number... ids);

    FeedCarouselItemModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * username and carouselElementId are marked not null, while thumbnail may be null.
     */
    FeedCarouselItemModelBuilder username(@NotNull String username);

    FeedCarouselItemModelBuilder thumbnail(@org.jetbrains.annotations.Nullable String thumbnail);

    /**
     * The three counts take long values.
     */
    FeedCarouselItemModelBuilder strikesCount(long strikesCount);

    FeedCarouselItemModelBuilder commentsCount(long commentsCount);

    FeedCarouselItemModelBuilder likesCount(long likesCount);

    /**
     * Each click callback comes in two overloads: one takes an OnModelClickListener that receives
     * the model and view, and one takes a plain View.OnClickListener. Both accept null.
     */
    FeedCarouselItemModelBuilder onCarouselItemClickListener(@org.jetbrains.annotations.Nullable OnModelClickListener<FeedCarouselItemModel_, FeedCarouselItem> listener);

    FeedCarouselItemModelBuilder onCarouselItemClickListener(@org.jetbrains.annotations.Nullable View.OnClickListener onCarouselItemClickListener);

    /**
     * The like change is reported through a checked-change listener rather than a click listener.
     */
    FeedCarouselItemModelBuilder onCarouselItemLikeChangeListener(@org.jetbrains.annotations.Nullable CompoundButton.OnCheckedChangeListener onCarouselItemLikeChangeListener);

    FeedCarouselItemModelBuilder onCarouselItemCommentsClickListener(@org.jetbrains.annotations.Nullable OnModelClickListener<FeedCarouselItemModel_, FeedCarouselItem> listener);

    FeedCarouselItemModelBuilder onCarouselItemCommentsClickListener(@org.jetbrains.annotations.Nullable View.OnClickListener onCarouselItemCommentsClickListener);

    FeedCarouselItemModelBuilder onCarouselItemSharedListener(@org.jetbrains.annotations.Nullable OnModelClickListener<FeedCarouselItemModel_, FeedCarouselItem> listener);

    FeedCarouselItemModelBuilder onCarouselItemSharedListener(@org.jetbrains.annotations.Nullable View.OnClickListener onCarouselItemSharedListener);

    FeedCarouselItemModelBuilder userLikedCarouselItem(boolean userLikedCarouselItem);

    FeedCarouselItemModelBuilder carouselElementId(@NotNull String carouselElementId);

    FeedCarouselItemModelBuilder isVerified(boolean isVerified);

    FeedCarouselItemModelBuilder isEvent(boolean isEvent);

    /**
     * The bind and unbind hooks are typed to this model and view, so callbacks receive them
     * without casts.
     */
    FeedCarouselItemModelBuilder onBind(OnModelBoundListener<FeedCarouselItemModel_, FeedCarouselItem> listener);

    FeedCarouselItemModelBuilder onUnbind(OnModelUnboundListener<FeedCarouselItemModel_, FeedCarouselItem> listener);
}
