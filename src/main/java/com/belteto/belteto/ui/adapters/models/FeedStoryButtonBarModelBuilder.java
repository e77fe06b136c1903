/*
 * Declares the chainable setters for a story's button bar row model, each returning the builder.
 * They cover the identity overloads, bind and unbind callbacks, vote and comment counts, the
 * user's current vote, the vote, comment and share actions, and a profile flag.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface FeedStoryButtonBarModelBuilder {
    FeedStoryButtonBarModelBuilder id(long id);

    FeedStoryButtonBarModelBuilder id(long id, long id2);

    FeedStoryButtonBarModelBuilder id(@Nullable CharSequence key);

    FeedStoryButtonBarModelBuilder id(@Nullable CharSequence key, long id2);

    FeedStoryButtonBarModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... keys);

    FeedStoryButtonBarModelBuilder id(@Nullable Number... ids);

    FeedStoryButtonBarModelBuilder onBind(OnModelBoundListener<FeedStoryButtonBarModel_, FeedStoryButtonBar> listener);

    FeedStoryButtonBarModelBuilder onUnbind(OnModelUnboundListener<FeedStoryButtonBarModel_, FeedStoryButtonBar> listener);

    FeedStoryButtonBarModelBuilder votesCount(long votesCount);

    FeedStoryButtonBarModelBuilder commentsCount(long commentsCount);

    /**
     * The user's vote is a nullable Integer, so null can be passed in place of a number.
     */
    FeedStoryButtonBarModelBuilder userVote(@org.jetbrains.annotations.Nullable Integer userVote);

    /**
     * Vote actions are Kotlin functions that take a View and return Unit. The comment and share
     * actions instead take Android or Epoxy click listeners.
     */
    FeedStoryButtonBarModelBuilder onDownvoteListener(
            @org.jetbrains.annotations.Nullable
                    Function1<? super View, Unit> onDownvoteListener);

    FeedStoryButtonBarModelBuilder onUpvoteListener(
            @org.jetbrains.annotations.Nullable
                    Function1<? super View, Unit> onUpvoteListener);

    /**
     * Comments and share each accept either an OnModelClickListener, which also gets the model and
     * view, or a plain View.OnClickListener.
     */
    FeedStoryButtonBarModelBuilder onStoryCommentsClickListener(@org.jetbrains.annotations.Nullable OnModelClickListener<FeedStoryButtonBarModel_, FeedStoryButtonBar> listener);

    FeedStoryButtonBarModelBuilder onStoryCommentsClickListener(@org.jetbrains.annotations.Nullable View.OnClickListener listener);

    FeedStoryButtonBarModelBuilder onStorySharedListener(@org.jetbrains.annotations.Nullable OnModelClickListener<FeedStoryButtonBarModel_, FeedStoryButtonBar> listener);

    FeedStoryButtonBarModelBuilder onStorySharedListener(@org.jetbrains.annotations.Nullable View.OnClickListener listener);

    FeedStoryButtonBarModelBuilder fromProfile(boolean fromProfile);

    FeedStoryButtonBarModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
