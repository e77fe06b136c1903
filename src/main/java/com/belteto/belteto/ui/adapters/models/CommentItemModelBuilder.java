/*
 * Declares the chainable setters for a comment row model; every method returns the builder so the
 * calls can be strung together before the model is added. The attributes cover the author, the
 * body, the time, the votes and the replies. Click handlers come in two forms: a plain
 * View.OnClickListener, or an Epoxy OnModelClickListener that also receives the model and view.
 * Vote and long-press handlers are Kotlin Function1 values that take the clicked View. The id
 * overloads, spanSizeOverride, onBind and onUnbind mirror EpoxyModel's own methods.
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

import org.jetbrains.annotations.NotNull;

public interface CommentItemModelBuilder {

    /**
     * Takes a primitive boolean, so it cannot be left unset through null.
     */
    CommentItemModelBuilder voteButtonsEnabled(boolean voteButtonsEnabled);

    /**
     * JetBrains nullability annotations mark which values may be null: the avatar may be null,
     * while userName must not be.
     */
    CommentItemModelBuilder userAvatar(@org.jetbrains.annotations.Nullable String userAvatar);

    CommentItemModelBuilder userName(@NotNull String userName);

    /**
     * Despite its name, this attribute is passed as a non-null String rather than a boolean.
     */
    CommentItemModelBuilder isVerifiedOrModerator(@NotNull String isVerifiedOrModerator);

    /**
     * A primitive long, so a value is always given; the time unit is not stated here.
     */
    CommentItemModelBuilder commentTime(long commentTime);

    CommentItemModelBuilder commentBody(@NotNull String commentBody);

    CommentItemModelBuilder commentId(@NotNull String commentId);

    CommentItemModelBuilder commentVotes(long commentVotes);

    /**
     * A boxed Integer, so null can stand for "no vote", separately from any numeric value.
     */
    CommentItemModelBuilder userVote(@org.jetbrains.annotations.Nullable Integer userVote);

    CommentItemModelBuilder commentAuthorId(@NotNull String commentAuthorId);

    /**
     * A boxed Long, so the count may be absent rather than zero.
     */
    CommentItemModelBuilder repliesCount(@org.jetbrains.annotations.Nullable Long repliesCount);

    CommentItemModelBuilder replyId(@org.jetbrains.annotations.Nullable String replyId);

    /**
     * Each click handler has two overloads: a plain View listener, or an OnModelClickListener that
     * also receives the CommentItemModel_ and its CommentItem.
     */
    CommentItemModelBuilder onAvatarClickListener(
            @org.jetbrains.annotations.Nullable View.OnClickListener onAvatarClickListener);

    CommentItemModelBuilder onAvatarClickListener(
            @org.jetbrains.annotations.Nullable OnModelClickListener<CommentItemModel_, CommentItem> onAvatarClickListener);

    CommentItemModelBuilder onMenuButtonClickListener(
            @org.jetbrains.annotations.Nullable View.OnClickListener onMenuButtonClickListener);

    CommentItemModelBuilder onMenuButtonClickListener(
            @org.jetbrains.annotations.Nullable OnModelClickListener<CommentItemModel_, CommentItem> onMenuButtonClickListener);

    /**
     * Function1<? super View, Unit> accepts a Kotlin lambda taking a View, or a lambda declared
     * over any supertype of View.
     */
    CommentItemModelBuilder onDownvoteListener(
            @org.jetbrains.annotations.Nullable Function1<? super View, Unit> onDownvoteListener);

    CommentItemModelBuilder onUpvoteListener(
            @org.jetbrains.annotations.Nullable Function1<? super View, Unit> onUpvoteListener);

    /**
     * The reply vote handlers are set separately from the comment's own upvote and downvote
     * handlers.
     */
    CommentItemModelBuilder replyOnDownvoteListener(
            @org.jetbrains.annotations.Nullable Function1<? super View, Unit> replyOnDownvoteListener);

    CommentItemModelBuilder replyOnUpvoteListener(
            @org.jetbrains.annotations.Nullable Function1<? super View, Unit> replyOnUpvoteListener);

    CommentItemModelBuilder onCommentClickListener(
            @org.jetbrains.annotations.Nullable View.OnClickListener onCommentClickListener);

    CommentItemModelBuilder onCommentClickListener(
            @org.jetbrains.annotations.Nullable OnModelClickListener<CommentItemModel_, CommentItem> onCommentClickListener);

    CommentItemModelBuilder replyButtonOnClickListener(
            @org.jetbrains.annotations.Nullable View.OnClickListener replyButtonOnClickListener);

    CommentItemModelBuilder replyButtonOnClickListener(
            @org.jetbrains.annotations.Nullable OnModelClickListener<CommentItemModel_, CommentItem> replyButtonOnClickListener);

    CommentItemModelBuilder repliesButtonOnClickListener(
            @org.jetbrains.annotations.Nullable View.OnClickListener repliesButtonOnClickListener);

    CommentItemModelBuilder repliesButtonOnClickListener(
            @org.jetbrains.annotations.Nullable OnModelClickListener<CommentItemModel_, CommentItem> repliesButtonOnClickListener);

    /**
     * Because the lambda returns Unit, this handler yields no boolean the way
     * View.OnLongClickListener does.
     */
    CommentItemModelBuilder onLongClickListener(
            @org.jetbrains.annotations.Nullable Function1<? super View, Unit> onLongClickListener);

    /**
     * The id overloads accept a number, a pair of numbers, string keys, or a key combined with a
     * number.
     */
    CommentItemModelBuilder id(long id);

    CommentItemModelBuilder id(long id1, long id2);

    CommentItemModelBuilder id(@androidx.annotation.Nullable CharSequence key);

    CommentItemModelBuilder id(@androidx.annotation.Nullable CharSequence key,
                               long id);

    CommentItemModelBuilder id(@androidx.annotation.Nullable CharSequence key1,
                               @androidx.annotation.Nullable CharSequence... otherKeys);

    CommentItemModelBuilder id(@androidx.annotation.Nullable Number... ids);

    CommentItemModelBuilder spanSizeOverride(
            @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * Both callbacks are typed to the concrete CommentItemModel_ and CommentItem.
     */
    CommentItemModelBuilder onBind(
            OnModelBoundListener<CommentItemModel_, CommentItem> onModelBoundListener);

    CommentItemModelBuilder onUnbind(
            OnModelUnboundListener<CommentItemModel_, CommentItem> onModelUnboundListener);
}
