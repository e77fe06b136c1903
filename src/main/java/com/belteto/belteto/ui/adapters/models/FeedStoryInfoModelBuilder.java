/*
 * Declares the chained setters for configuring a FeedStoryInfo list model, each returning the
 * builder so calls can be strung together. The text attributes come in four forms: a CharSequence,
 * a string resource, a string resource with format arguments, and a plurals resource with a
 * quantity. Click callbacks are accepted either as a plain View.OnClickListener or as an
 * OnModelClickListener typed to FeedStoryInfoModel_ and FeedStoryInfo. Bind and unbind callbacks
 * and a span size override can also be attached.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

/**
 * A builder interface for generating an {@link com.airbnb.epoxy.EpoxyModel} from {@link com.belteto.belteto.ui.adapters.models.FeedStoryInfo}.
 */
public interface FeedStoryInfoModelBuilder {

  /**
   * The id overloads accept numbers, char sequences or mixes of both, so a row can be keyed by
   * whatever identifies the story.
   */
  FeedStoryInfoModelBuilder id(long id);

  FeedStoryInfoModelBuilder id(long id1, long id2);

  FeedStoryInfoModelBuilder id(@Nullable CharSequence id);

  FeedStoryInfoModelBuilder id(@Nullable CharSequence key, long id);

  FeedStoryInfoModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  FeedStoryInfoModelBuilder id(@Nullable Number... ids);

  FeedStoryInfoModelBuilder isEasterWinner(boolean isEasterWinner);

  /**
   * A boxed, nullable Boolean, so callers can pass null as well as true or false, unlike the
   * primitive isVerified and isWinner.
   */
  FeedStoryInfoModelBuilder isHost(@org.jetbrains.annotations.Nullable Boolean isHost);

  FeedStoryInfoModelBuilder isVerified(boolean isVerified);

  FeedStoryInfoModelBuilder isWinner(boolean isWinner);

  /**
   * @param listener The callback that will be run.
   */
  FeedStoryInfoModelBuilder onBind(
      OnModelBoundListener<FeedStoryInfoModel_, FeedStoryInfo> listener);

  /**
   * @param listener The callback that will be run.
   */
  FeedStoryInfoModelBuilder onUnbind(
      OnModelUnboundListener<FeedStoryInfoModel_, FeedStoryInfo> listener);

  FeedStoryInfoModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * Both storyClickListener overloads set the same attribute; the OnModelClickListener form also
   * receives the model and view.
   */
  FeedStoryInfoModelBuilder storyClickListener(@org.jetbrains.annotations.Nullable View.OnClickListener storyClickListener);

  FeedStoryInfoModelBuilder storyClickListener(@org.jetbrains.annotations.Nullable OnModelClickListener<FeedStoryInfoModel_, FeedStoryInfo> storyClickListener);

  /**
   * The description is nullable, unlike storyTitle and username, which are marked NonNull.
   */
  FeedStoryInfoModelBuilder storyDescription(@Nullable CharSequence storyDescription);

  FeedStoryInfoModelBuilder storyDescription(@StringRes int storyDescriptionStringRes);

  FeedStoryInfoModelBuilder storyDescription(@StringRes int storyDescriptionStringRes, Object... storyDescriptionFormatArgs);

  /**
   * quantity picks the plural form from the resource, and the format arguments fill its
   * placeholders.
   */
  FeedStoryInfoModelBuilder storyDescriptionQuantityRes(@PluralsRes int storyDescriptionPluralRes, int quantity, Object... storyDescriptionFormatArgs);

  /**
   * Passed as a double; this interface sets no range for it.
   */
  FeedStoryInfoModelBuilder storyReadingProgress(double storyReadingProgress);

  FeedStoryInfoModelBuilder storyTitle(@NonNull CharSequence storyTitle);

  FeedStoryInfoModelBuilder storyTitle(@StringRes int storyTitleStringRes);

  FeedStoryInfoModelBuilder storyTitle(@StringRes int storyTitleStringRes, Object... storyTitleFormatArgs);

  FeedStoryInfoModelBuilder storyTitleQuantityRes(@PluralsRes int storyTitlePluralRes, int quantity, Object... storyTitleFormatArgs);

  FeedStoryInfoModelBuilder userAvatar(@org.jetbrains.annotations.Nullable String userAvatar);

  FeedStoryInfoModelBuilder userAvatarClickListener(@org.jetbrains.annotations.Nullable View.OnClickListener userAvatarClickListener);

  /**
   * Mirrors storyClickListener: a plain click listener or a model-aware one.
   */
  FeedStoryInfoModelBuilder userAvatarClickListener(@org.jetbrains.annotations.Nullable OnModelClickListener<FeedStoryInfoModel_, FeedStoryInfo> userAvatarClickListener);

  FeedStoryInfoModelBuilder username(@NonNull CharSequence username);

  FeedStoryInfoModelBuilder username(@StringRes int usernameStringRes);

  FeedStoryInfoModelBuilder username(@StringRes int usernameStringRes, Object... usernameFormatArgs);

  FeedStoryInfoModelBuilder usernameQuantityRes(@PluralsRes int usernamePluralRes, int quantity, Object... usernameFormatArgs);
}
